package com.lx.launcher.setting.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.setting.model.DownloadItem;

/** Views of one online grid cell, kept as its tag. paper is the item currently bound to it. */
class OnlinePaperHolder {
    final OnlinePaperAdapter adapter;
    LinearLayout loadingLayout;
    FrameLayout frame;
    ImageView loadingIcon;
    TextView selectedLabel;
    TextView titleView;
    ImageView screenshot;
    DownloadItem paper;

    OnlinePaperHolder(OnlinePaperAdapter adapter) {
        this.adapter = adapter;
    }
}
