package com.lx.launcher.setting.view;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.setting.model.ThemeItem;

/**
 * View references for one theme grid cell, kept in the cell's tag. theme is the item currently
 * bound to it.
 */
class ThemeItemHolder2 {

    final OnlineThemeListAdapter owner;

    ThemeItemHolder2(OnlineThemeListAdapter owner) {
        this.owner = owner;
    }

    ImageView screenshot;
    TextView nameText;
    LinearLayout loadingView;
    TextView downloadsText;
    FrameLayout imageFrame;
    ThemeItem theme;
}
