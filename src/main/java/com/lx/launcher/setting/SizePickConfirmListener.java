/*
 * Returns the size picked on SizePickAct to its caller; each option view carries its value as an
 * Integer tag.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SizePickConfirmListener implements View.OnClickListener {
    final SizePickAct activity;

    SizePickConfirmListener(SizePickAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Every clickable option needs an Integer tag for this cast to succeed.
        int value = ((Integer) v.getTag()).intValue();
        // The launching intent is reused as the result, so its extras travel back with the new
        // value.
        Intent ret = this.activity.getIntent();
        ret.putExtra("extral_info", value);
        // The caller reads the value under "extral_info".
        this.activity.setResult(Activity.RESULT_OK, ret);
        this.activity.finish();
    }
}
