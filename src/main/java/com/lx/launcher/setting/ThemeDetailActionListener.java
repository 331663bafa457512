/*
 * Dispatches the action buttons of ThemeDetailAct by view id. Here the ids are the plain numbers 0
 * to 5, not resource ids.
 */
package com.lx.launcher.setting;

import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.view.MessageDialog;

class ThemeDetailActionListener implements View.OnClickListener {
    final ThemeDetailAct activity;

    ThemeDetailActionListener(ThemeDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                // Id 0 applies a theme only after confirmation. The dialog starts with an
                // unchecked save-current checkbox; ConfirmClickListener2 reads the box, and
                // CancelClickListener3 does nothing.
                final MessageDialog dialog = new MessageDialog(this.activity).setCheckBox(false, this.activity.getString(R.string.theme_save_current));
                dialog.setTitleText(this.activity.getString(R.string.warning)).setMessageText(this.activity.getString(R.string.whether_to_select_theme)).setPositiveButton(this.activity.getString(R.string.ok), new ConfirmClickListener2(this, dialog)).setNegativeButton(this.activity.getString(R.string.cancel), new CancelClickListener3(this)).show();
                return;
            case 1:
                // Ids 1 to 5 call the activity directly: share, delete confirmation, download,
                // page loaded, and open in the market.
                this.activity.shareTheme();
                return;
            case 2:
                this.activity.showDeleteConfirm();
                return;
            case 3:
                this.activity.onDownloadClicked();
                return;
            case 4:
                this.activity.onPageLoaded();
                return;
            case 5:
                this.activity.openInMarket();
                return;
            default:
                // Any other id does nothing.
                return;
        }
    }
}
