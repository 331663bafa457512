/*
 * Shows wallpaper categories and, on a tap, opens that category's wallpaper list with the paper
 * type from the arguments. loadCategories asks the phone paper API for categories only while the
 * list is empty. A result under request code 35 fills the list, and a failure shows an error text
 * only if nothing is listed.
 */
package com.lansavik.module.wallpaper.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.BaseCategoryListFragment;
import com.lansavik.module.wallpaper.activity.CategoryPaperActivity;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.category.Category;

import java.util.List;

public class PaperCategoryListFragment extends BaseCategoryListFragment {

    /**
     * Stays 0 when there is no "type" argument; the 122 default in getInt is reached only when the
     * key is present.
     */
    private int paperType;

    @Override
    protected void loadCategories() {
        // Skipped when categories are already shown or the API is not bound, so repeated calls
        // send no second request.
        if (isListEmpty() && apiService != null) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.global_refreshing);
            apiService.getPhonePaperApi().listCategories(getPageSize(), getLineTask());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The type is read before calling super, so it is already set during the base class's
        // setup.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("type")) {
                paperType = args.getInt("type", 122);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onLineResult(int requestCode, int requestType, HttpResponse2 response) {
        switch (requestCode) {
            case 35:
                // Unsuccessful responses leave the list and loading text unchanged.
                if (ApiResponseUtils.isSuccess(response)) {
                    List categories;
                    categories = (List) response.getData();
                    showCategories(categories);
                }
                break;
        }
    }

    @Override
    public void onLineError(int requestCode, int requestType, HttpResponse2 response, Throwable e) {
        switch (requestCode) {
            case 35:
                if (isListEmpty()) {
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(R.string.global_load_error);
                }
                break;
        }
    }

    @Override
    protected void onCategoryClicked(Category category) {
        CategoryPaperActivity.start(getActivity(), category, paperType);
    }
}
