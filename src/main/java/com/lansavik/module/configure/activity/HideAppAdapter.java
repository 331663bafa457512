/*
 * Draws each app row of the hide-apps screen and reads the selection from the activity on every
 * bind. To update the check boxes, the activity changes its set and calls notifyDataSetChanged.
 */
package com.lansavik.module.configure.activity;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lansavik.baseui.adapter.ItemAdapter;
import com.lansavik.baseui.adapter.ViewHolder;
import com.lansavik.module.configure.R;
import com.lansavik.modules.launcher.model.AppInfo;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The apps of {@link HideAppActivity}: icon, name, and checked when the app is selected.
 */
class HideAppAdapter extends ItemAdapter<AppInfo> {

    private final HideAppActivity activity;

    HideAppAdapter(Context context, HideAppActivity activity, List<AppInfo> items, int layoutId) {
        super(context, items, layoutId);
        this.activity = activity;
    }

    @Override
    public void bindView(int position, ViewHolder holder, AppInfo item) {
        Picasso.with(context).load(item.iconUri).into((ImageView) holder.findView(R.id.icon));
        holder.setText(R.id.name, item.label);
        CheckBox check = holder.findView(R.id.check);
        // Recomputed on each bind, so a recycled row never keeps another app's check state.
        check.setChecked(activity.selectedApps.contains(item));
    }
}
