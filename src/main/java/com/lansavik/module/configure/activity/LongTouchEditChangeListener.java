package com.lansavik.module.configure.activity;

import android.widget.CompoundButton;

/**
 * The long-press switch: whether a long press on a tile enters edit mode, kept until the save.
 */
class LongTouchEditChangeListener implements CompoundButton.OnCheckedChangeListener {

    private final CellSettingActivity activity;

    LongTouchEditChangeListener(CellSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.ensureConfig();
        activity.cellConfig.lockLauncher = isChecked;
    }
}
