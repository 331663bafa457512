/*
 * Backs an app grid with a list of LocalAppInfo, reusing recycled cells and finding each child
 * view by id on every call. The list is kept as given, not copied, so changes to it show only
 * after notifyDataSetChanged.
 */
package com.lansavik.module.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.module.appstore.R;
import com.lansavik.module.search.bean.LocalAppInfo;

import java.util.List;

/**
 * One page of app cells (icon over name) for the search screen's app grids.
 */
public class SearchAppAdapter extends BaseAdapter {

    private final Context context;
    public final List<LocalAppInfo> data;

    public SearchAppAdapter(Context context, List<LocalAppInfo> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids do not stay with an app when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.gridview_item, parent, false);
        }
        LocalAppInfo app = data.get(position);
        ImageView icon = (ImageView) view.findViewById(R.id.manager_app_icon);
        TextView name = (TextView) view.findViewById(R.id.manager_app_name);
        name.setText(app.getName());
        // When there is no ApplicationInfo, the icon is looked up by package name. If that throws,
        // for example for an unknown package, the cell shows no icon instead of the old icon of a
        // recycled cell.
        if (app.getApplicationInfo() != null) {
            icon.setImageDrawable(app.getApplicationInfo().loadIcon(context.getPackageManager()));
        } else {
            try {
                icon.setImageDrawable(context.getPackageManager().getApplicationIcon(app.appInfo.packageName));
            } catch (Exception e) {
                icon.setImageDrawable(null);
            }
        }
        return view;
    }
}
