/*
 * Shows the category list and opens a category's apps when one is clicked. loadCategories fetches
 * once while the list is empty, and the response for task code 54 drops hidden categories, puts a
 * category named with the game string first and passes the list on. Failure text appears only
 * while nothing is listed.
 */
package com.lansavik.module.appstore.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.appstore.R;
import com.lansavik.module.appstore.activity.CategoryAppsActivity;
import com.lansavik.module.store.BaseCategoryListFragment;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.category.Category;


import java.util.ArrayList;
import java.util.List;

public class CategoryListFragment extends BaseCategoryListFragment {

    @Override
    protected void loadCategories() {
        // Fetches only while the list is empty and the client has been injected; the refreshing
        // text stays up until a result or an error arrives.
        if (isListEmpty() && apiService != null) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.global_refreshing);
            apiService.getService().fetchCategories(getLineTask());
        }
    }

    @Override
    protected void onCategoryClicked(@NonNull Category category) {
        Intent intent = new Intent(getHostActivity(), CategoryAppsActivity.class);
        // This extra key is the one CategoryAppsFragment and NecessaryListFragment use for the
        // category.
        intent.putExtra("com.lansavik.module.appstore.category", category);
        startActivity(intent);
    }

    @Override
    public void onLineResult(int taskCode, int status, HttpResponse2 response) {
        switch (taskCode) {
            case 54:
                if (ApiResponseUtils.isSuccess(response)) {
                    // On success with null data, nothing is added and showCategories still
                    // receives the null.
                    List<Category> list = (List<Category>) response.getData();
                    if (list != null) {
                        removeHiddenCategories(list);
                        // This first entry has only its name set, after hidden categories have
                        // been removed, so it always stays in the list.
                        Category category = new Category();
                        category.setName(getResources().getString(R.string.app_store_game));
                        list.add(0, category);
                    }
                    showCategories(list);
                }
                break;
        }
    }

    /**
     * Static so that NecessaryListFragment can reuse it. Each element is cast to Category, so the
     * list must hold only categories. Any category whose hidden value is not 0 is collected first
     * and removed afterwards with removeAll, so the list is not shrunk while it is being indexed.
     * A null or empty list is left unchanged.
     */
    public static <T> void removeHiddenCategories(List<T> list) {
        if (list != null && list.size() > 0) {
            List<Category> removeList = new ArrayList<Category>(list.size());
            for (int i = 0; i < list.size(); i++) {
                Category cat = (Category) list.get(i);
                if (cat.getHidden() != 0) {
                    removeList.add(cat);
                }
            }
            if (removeList.size() > 0) {
                list.removeAll(removeList);
                removeList.clear();
            }
        }
    }

    @Override
    public void onLineError(int taskCode, int status, HttpResponse2 response, Throwable e) {
        switch (taskCode) {
            case 54:
                // If categories are already listed, an error leaves them on screen without any
                // message.
                if (isListEmpty()) {
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.setText(R.string.global_load_error);
                }
                break;
        }
    }

}
