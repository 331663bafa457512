/*
 * Forwards every click of the next-track button to KeyguardControlView.sendMusicCommand with the
 * fixed code 4, keeping no state.
 */
package com.lansavik.module.lockscreen.view;

import android.view.View;

/**
 * The next-track button.
 */
class NextClickListener implements View.OnClickListener {

    private final KeyguardControlView view;

    NextClickListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.sendMusicCommand(4);
    }
}
