/*
 * Lists the apps of one category, read from the "com.lansavik.module.appstore.category" argument,
 * fetching 21 per page under task code 55 and reporting clicks as "category".
 */
package com.lansavik.module.appstore.fragment;

import com.lansavik.modules.category.Category;

/**
 * 分类下的应用列表
 *
 */
public class CategoryAppsFragment extends AbsAppListFragment {

    private int categoryId;

    @Override
    public String getStatKey() {
        return "category";
    }

    @Override
    protected void onViewReady() {
        super.onViewReady();

        Category category = (Category) getArguments().getSerializable(
                "com.lansavik.module.appstore.category");
        if (category != null) {
            // The id is narrowed to int; without a category argument, categoryId keeps its default
            // of 0.
            categoryId = (int) category.getId();
        }
        requestCode = 55;
    }

    @Override
    protected void requestData(boolean refresh) {
        if (apiService != null) {
            apiService.getService().fetchCategoryApps(categoryId, getPageNumber(), 21, getLineTask());
        }
    }
}
