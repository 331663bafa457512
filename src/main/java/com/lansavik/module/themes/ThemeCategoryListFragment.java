/*
 * Lists theme categories. It loads them from the theme API when the list is empty, shows them when
 * request 2 succeeds, and opens the chosen category's theme screen on click. A failed load shows
 * the error text only while the list is still empty, so categories already shown stay visible.
 */
package com.lansavik.module.themes;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.BaseCategoryListFragment;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.category.Category;

import java.util.List;

public class ThemeCategoryListFragment extends BaseCategoryListFragment {
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Counts a category-list view each time the activity is created.
        StatsTracker.getInstance().onCategoryListShown();
    }

    @Override
    protected void loadCategories() {
        // Categories that are already loaded, or a missing api service, skip the request.
        if (!isListEmpty() || apiService == null) {
            return;
        }

        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText(R.string.global_loading);
        apiService.themeApi().getCategories(getLineTask());
    }

    @Override
    public void onLineResult(int requestCode, int state, HttpResponse2 resp) {
        switch (requestCode) {
            case 2:
                // Unsuccessful results are ignored here; only onLineError shows the error text.
                if (ApiResponseUtils.isSuccess(resp)) {
                    // noinspection unchecked
                    showCategories((List<Category>) resp.getData());
                }
                break;
        }
    }

    @Override
    public void onLineError(int requestCode, int state, HttpResponse2 resp,
                               Throwable e) {
        switch (requestCode) {
            case 2:
                if (isListEmpty()) {
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(R.string.global_load_error);
                }
                break;
        }
    }

    @Override
    protected void onCategoryClicked(@NonNull Category categoryItem) {
        CategoryThemesActivity.launchCategory(getActivity(), categoryItem);
    }
}
