/*
 * Positive-button handler for the apply-theme dialog. It passes the state of the dialog's
 * save-current-theme checkbox to saveOrLoadTheme on ThemeDetailAct.
 */
package com.lx.launcher.setting;

import android.view.View;

import com.lx.launcher.view.MessageDialog;

class ConfirmClickListener2 implements View.OnClickListener {
    final MessageDialog dialog;
    final ThemeDetailActionListener parent;

    ConfirmClickListener2(ThemeDetailActionListener themeDetailActionListener, MessageDialog messageDialog) {
        this.parent = themeDetailActionListener;
        this.dialog = messageDialog;
    }

    @Override
    public void onClick(View v) {
        this.parent.activity.saveOrLoadTheme(this.dialog.isCheckBoxChecked());
    }
}
