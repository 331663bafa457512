/*
 * Shows one mixed list in which Category entries become header rows and every other entry becomes
 * an app cell. The view type chosen per position decides which holder is created, and the same
 * type check decides how it is bound. App cells reuse AppListAdapter's holder and binding, so they
 * look like the store grid.
 */
package com.lansavik.module.appstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.appdata.model.AppItem;
import com.lansavik.modules.category.Category;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The grid of the must-have apps: a header row for each category followed by its apps.
 */
public class AppGridAdapter extends ListUtils<Serializable, RecyclerView.ViewHolder> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_APP = 1;

    public AppGridAdapter(Context context, List<Serializable> items) {
        // Copies the list so later changes to the caller's list do not reach the adapter; the list
        // must not be null.
        super(context, new ArrayList<Serializable>(items));
    }

    @Override
    public void setItems(List<Serializable> items) {
        super.setItems(items != null ? new ArrayList<Serializable>(items) : null);
    }

    public void appendItems(List<Serializable> more) {
        insertItems(more);
    }

    public boolean isCategory(int position) {
        return getItem(position) instanceof Category;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get type 0 and every other item type 1, so onCreateViewHolder builds the
        // matching holder.
        return isCategory(position) ? TYPE_CATEGORY : TYPE_APP;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CATEGORY) {
            return new BaseViewHolder(inflater.inflate(R.layout.item_theme_type, parent, false));
        }
        return AppListAdapter.createAppHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Serializable item = getItem(position);
        if (item instanceof Category) {
            ((TextView) holder.itemView.findViewById(R.id.text)).setText(((Category) item).getName());
        } else {
            // Every non-Category item is cast to AppItem, so the list may hold only those two
            // types.
            AppListAdapter.bindApp(context, (AppListAdapter.AppHolder) holder, (AppItem) item);
        }
    }
}
