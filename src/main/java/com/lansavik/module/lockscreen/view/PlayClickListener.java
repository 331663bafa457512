package com.lansavik.module.lockscreen.view;

import android.view.View;

/**
 * The play button: pauses the music that plays, else plays.
 */
class PlayClickListener implements View.OnClickListener {

    private final KeyguardControlView view;

    PlayClickListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.sendMusicCommand(view.audioManager.isMusicActive() ? 1 : 2);
    }
}
