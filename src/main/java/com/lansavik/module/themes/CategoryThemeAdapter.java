package com.lansavik.module.themes;

import android.content.Context;

import com.lansavik.baseui.adapter.ItemAdapter;
import com.lansavik.baseui.adapter.ViewHolder;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.category.Category;

import java.util.List;

/**
 * The rows of {@link ThemeCategoryListFragment0}: each category's name, with its theme count
 * when it has any, as in "Games(12)".
 */
class CategoryThemeAdapter extends ItemAdapter<Category> {

    CategoryThemeAdapter(Context context, List<Category> items) {
        super(context, items, R.layout.item_store_category);
    }

    @Override
    public void bindView(int position, ViewHolder holder, Category item) {
        int count = item.getCount();
        holder.setText(R.id.name, count > 0 ? item.getName() + "(" + count + ")" : item.getName());
    }
}
