/*
 * Opens SettingDeskItemsAct on page 800 with the activity's current gravity as the starting value,
 * and expects a result under request code 2.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

class ExtraSettingsClickListener implements View.OnClickListener {
    final TextStylePickAct activity;

    ExtraSettingsClickListener(TextStylePickAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, SettingDeskItemsAct.class);
        intent.putExtra("PAGE", 800);
        intent.putExtra("extral_value", this.activity.gravity);
        this.activity.startActivityForResult(intent, 2);
    }
}
