/*
 * Contract shared by ThemeListPage and ThemePicPage: each supplies its root view, header and
 * toolbar choices, and reacts to being shown, to data changes and to activity results.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

public interface TabPage {
    void notifyDataChanged();
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
    View getView();
    boolean isHeaderHidden();
    LinearLayout[] getToolbarButtons();

    void onPageShown();
}
