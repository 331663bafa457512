package com.lx.launcher.setting.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View references for one theme grid cell, kept in the cell's tag.
 */
class ThemeItemHolder2 {

    final OnlineThemeListAdapter owner;

    ThemeItemHolder2(OnlineThemeListAdapter owner0) {
        this.owner = owner0;
    }

    ImageView screenshot;
    TextView nameText;
    LinearLayout loadingView;
    TextView downloadsText;
    FrameLayout imageFrame;
}
