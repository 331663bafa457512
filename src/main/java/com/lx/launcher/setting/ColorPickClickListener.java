/*
 * Opens the color picker from the text style screen. It passes a type of 0 plus title and header
 * strings as extras, and waits for the result under request code 1.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.R;

class ColorPickClickListener implements View.OnClickListener {
    final TextStylePickAct activity;

    ColorPickClickListener(TextStylePickAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.activity, ColorPickerAct.class);
        intent.putExtra("extral_type", 0);
        intent.putExtra("extral_text", this.activity.getString(R.string.title_color));
        intent.putExtra("extral_title", this.activity.getString(R.string.facade_settings));
        // Request code 1 differs from the 2 used by ExtraSettingsClickListener on the same
        // activity, so the two results can be told apart.
        this.activity.startActivityForResult(intent, 1);
    }
}
