/*
 * Forwards every click of the previous-track button to KeyguardControlView.sendMusicCommand with
 * the fixed code 3, keeping no state.
 */
package com.lansavik.module.lockscreen.view;

import android.view.View;

/**
 * The previous-track button.
 */
class PreviousClickListener implements View.OnClickListener {

    private final KeyguardControlView view;

    PreviousClickListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.sendMusicCommand(3);
    }
}
