/*
 * Negative-button handler for the apply-theme dialog built by ThemeDetailActionListener; clicking
 * it runs no code of its own.
 */
package com.lx.launcher.setting;

import android.view.View;

class CancelClickListener3 implements View.OnClickListener {
    final ThemeDetailActionListener parent;

    CancelClickListener3(ThemeDetailActionListener themeDetailActionListener) {
        this.parent = themeDetailActionListener;
    }

    @Override
    public void onClick(View v) {
    }
}
