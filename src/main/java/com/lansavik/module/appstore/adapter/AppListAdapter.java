/*
 * Binds app entries to grid cells. Its holder creation and binding are package-level static
 * helpers that AppGridAdapter and RecAdapter also call, so every app cell in the store is built
 * and filled the same way.
 */
package com.lansavik.module.appstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.appdata.model.AppItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The app grid of the app store: each app's icon and name.
 */
public class AppListAdapter extends ListUtils<AppItem, AppListAdapter.AppHolder> {

    public AppListAdapter(Context context, List<AppItem> items) {
        super(context, new ArrayList<AppItem>(items));
    }

    @Override
    public void setItems(List<AppItem> items) {
        // A null list is handed on as null; any other list is copied first.
        super.setItems(items != null ? new ArrayList<AppItem>(items) : null);
    }

    public void appendItems(List<AppItem> more) {
        insertItems(more);
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        bindApp(context, holder, getItem(position));
    }

    /** Shows an app's icon and name in a row of gridview_item. */
    static void bindApp(Context context, AppHolder holder, AppItem app) {
        holder.name.setText(app.getName());
        // A null or empty icon URL skips loading, and the default image is set directly so a
        // recycled cell never keeps the previous app's icon.
        if (!TextUtils.isEmpty(app.getIconUrl())) {
            // The default image shows until the download finishes.
            Picasso.with(context).load(app.getIconUrl()).placeholder(R.drawable.pic_default).into(holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.pic_default);
        }
    }

    static AppHolder createAppHolder(LayoutInflater inflater, ViewGroup parent) {
        return new AppHolder(inflater.inflate(R.layout.gridview_item, parent, false));
    }

    /**
     * Looks up the icon and name views once per inflated cell, so binding does no further
     * searching.
     */
    public static class AppHolder extends BaseViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.manager_app_icon);
            name = (TextView) itemView.findViewById(R.id.manager_app_name);
        }
    }
}
