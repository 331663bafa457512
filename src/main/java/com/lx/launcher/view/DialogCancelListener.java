package com.lx.launcher.view;

import android.view.View;

/**
 * Cancels deleting a download; the dialog closes itself and the task stays.
 */
class DialogCancelListener implements View.OnClickListener {

    final PopupActionListener owner;

    DialogCancelListener(PopupActionListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
