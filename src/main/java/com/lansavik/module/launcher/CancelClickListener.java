package com.lansavik.module.launcher;

import android.content.DialogInterface;

/**
 * "Cancel" of the unsaved-changes dialog of SingleCellEditActivity: leaves without saving.
 */
public class CancelClickListener implements DialogInterface.OnClickListener {

    private final SingleCellEditActivity activity;

    public CancelClickListener(SingleCellEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
