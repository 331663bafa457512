/*
 * Switches the text style mode from a radio group on TextStylePickAct.
 */
package com.lx.launcher.setting;

import android.widget.RadioGroup;

class TextStyleRadioListener implements RadioGroup.OnCheckedChangeListener {
    final TextStylePickAct activity;

    TextStyleRadioListener(TextStylePickAct activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int which) {
        // The checked id is compared to 0 and 1 directly, so the radio buttons must carry those
        // ids. Mode 0 disables the text box, and mode 1 enables it for input.
        switch (which) {
            case 0:
                this.activity.textEdit.setEnabled(false);
                this.activity.specialFunType = 0;
                return;
            case 1:
                this.activity.textEdit.setEnabled(true);
                this.activity.specialFunType = 1;
                return;
            // Any other id changes nothing.
            default:
                return;
        }
    }
}
