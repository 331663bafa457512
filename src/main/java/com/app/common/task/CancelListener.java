/*
 * Click handler for the progress dialog's button that cancels the dialog itself.
 */
package com.app.common.task;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final DialogTask dialogTask;
    
    CancelListener(DialogTask dialog) {
        this.dialogTask = dialog;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
