/*
 * Keeps one theme grid cell's views in the view tag, so ThemeListAdapter can reuse them without
 * looking them up again.
 */
package com.lx.launcher.setting.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.setting.model.ThemeItem;

class ThemeItemHolder {
    final ThemeListAdapter adapter;

    FrameLayout imageContainer;
    ImageView thumbView;
    TextView titleView;
    LinearLayout loadingView;
    /**
     * The theme this cell shows now; thumbnail callbacks compare against it and drop images meant
     * for an earlier item.
     */
    ThemeItem item;

    ThemeItemHolder(ThemeListAdapter adapter) {
        this.adapter = adapter;
    }
}
