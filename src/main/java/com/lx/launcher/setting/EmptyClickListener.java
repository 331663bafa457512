/*
 * Click handler bound to ThemeDetailAct whose onClick has no body, so a click has no effect.
 */
package com.lx.launcher.setting;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final ThemeDetailAct activity;

    EmptyClickListener(ThemeDetailAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
