/*
 * A dialog click handler that opens the system settings screen through the activity it was built
 * with; it ignores which dialog or button fired it.
 */
package com.lansavik.baseui.ui.wp8;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The network dialog's "check network" button: opens the system settings.
 */
class RetryClickListener implements DialogInterface.OnClickListener {

    private final BaseWpActivity activity;

    RetryClickListener(BaseWpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
    }
}
