package com.lansavik.module.launcher;

import android.content.DialogInterface;

/**
 * "Save" of the unsaved-changes dialog of SingleCellEditActivity: saves the edits.
 */
public class SaveClickListener implements DialogInterface.OnClickListener {

    private final SingleCellEditActivity activity;

    public SaveClickListener(SingleCellEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.saveChanges();
    }
}
