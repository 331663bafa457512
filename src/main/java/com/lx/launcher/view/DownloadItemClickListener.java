/*
 * Shows a popup of actions when a download row is tapped: a delete entry always, and a start entry
 * for state-16 tasks. One PopupActionListener handles both entries and closes the popup. The popup
 * opens above or below the row, depending on which half of the screen the row's top edge is in.
 */
package com.lx.launcher.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.download.DownloadTask;

class DownloadItemClickListener implements View.OnClickListener {

    final DownloadListAdapter adapter;
    final DownloadTask task;

    DownloadItemClickListener(DownloadListAdapter adapter, DownloadTask task) {
        this.adapter = adapter;
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        final int backgroundColor;
        final int textColor;
        // Only an exactly black host background gives a white popup with black text. Any other
        // background color gives a black popup with white text.
        if (adapter.host.activity.backgroundColor == Color.BLACK) {
            backgroundColor = Color.WHITE;
            textColor = Color.BLACK;
        } else {
            backgroundColor = Color.BLACK;
            textColor = Color.WHITE;
        }

        View popupView = LayoutInflater.from(adapter.host.activity)
                .inflate(R.layout.list_item_popup_download, null);
        // The popup is focusable, and the background drawable set below lets an outside touch
        // dismiss it.
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(backgroundColor));

        PopupActionListener listener = new PopupActionListener(this, popupWindow);
        // The same left inset, 20 dp converted to pixels and rounded, is applied to both entries
        // so their text lines up.
        int padding = Math.round(ViewUtils.dpToPx(adapter.host.activity, 20));
        TextView tv_delete = (TextView) popupView.findViewById(R.id.tv_delete);
        tv_delete.setVisibility(View.VISIBLE);
        tv_delete.setPadding(padding, 0, 0, 0);
        tv_delete.setOnClickListener(listener);
        tv_delete.setTextColor(textColor);

        // tv_start is made visible and wired only for state 16. For other states it keeps whatever
        // visibility the inflated layout gives it.
        if (task.getState() == 16) {
            TextView tv_start = (TextView) popupView.findViewById(R.id.tv_start);
            tv_start.setVisibility(View.VISIBLE);
            tv_start.setPadding(padding, 0, 0, 0);
            tv_start.setOnClickListener(listener);
            tv_start.setTextColor(textColor);
        }

        int location[] = new int[2];
        v.getLocationOnScreen(location);
        int screenHeight = adapter.host.resources.getDisplayMetrics().heightPixels;

        // location[1] is the row's top edge on screen. On a 1920-pixel screen, a row top at 1500
        // is greater than 960, so the popup is anchored to the bottom with offset 420 and its
        // bottom edge meets the row's top. A row top at 300 with height 100 puts the popup's top
        // at 400, just below the row.
        if (location[1] > (screenHeight / 2)) {
            popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.LEFT, 0,
                                       screenHeight - location[1]);
        } else {
            popupWindow.showAtLocation(v, Gravity.TOP | Gravity.LEFT, 0,
                                       location[1] + v.getHeight());
        }
    }
}
