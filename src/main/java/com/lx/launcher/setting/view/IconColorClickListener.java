/*
 * Handles a tap on the icon color setting: while the feature is off it shows a toast explaining
 * why, otherwise it opens the color picker for a result.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lx.launcher.R;
import com.lx.launcher.setting.ColorPickerAct;

class IconColorClickListener implements View.OnClickListener {

    final SettingActivity owner;

    IconColorClickListener(SettingActivity owner0) {
        this.owner = owner0;
    }

    @Override
    public void onClick(View view) {
        if (!owner.iconColorEnabled) {
            Toast.makeText(owner.context,
                    owner.activity.getString(R.string.icon_bg_color_about), 300)
                    .show();
        } else {
            Intent intent = new Intent(owner.context, ColorPickerAct.class);
            // The extras tell the picker which kind of color it is choosing and what title and
            // prompt to show.
            intent.putExtra("extral_type", 1);
            intent.putExtra("extral_title",
                    owner.activity.getString(R.string.app_list_setting));
            intent.putExtra("extral_text",
                    owner.activity.getString(R.string.app_icon_color_choose));
            // Request code 33 is what matches the picker's answer when it comes back to the
            // activity's onActivityResult.
            owner.activity.startActivityForResult(intent, 33);
        }
    }
}
