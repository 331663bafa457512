package com.lansavik.module.configure.activity;

import android.view.View;

/**
 * Opens the colour picker for the tile colour; its answer comes back to the screen as request 1.
 */
class CellColorClickListener implements View.OnClickListener {

    private final CellSettingActivity activity;

    CellColorClickListener(CellSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.colorPickerModule != null) {
            activity.startActivityForResult(activity.colorPickerModule.createPickIntent(activity), 1);
        }
    }
}
