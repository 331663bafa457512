/*
 * Cancel button of the share progress dialog: it closes the dialog and stops a running upload.
 */
package com.lx.launcher.setting;

import android.content.DialogInterface;

class ShareCancelDialogListener implements DialogInterface.OnClickListener {
    final ShareThemeAct activity;

    ShareCancelDialogListener(ShareThemeAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (this.activity.uploader != null) {
            this.activity.uploader.cancel(true);
            // Clearing the reference makes a second cancel skip the upload entirely.
            this.activity.uploader = null;
        }
    }
}
