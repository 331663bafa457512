/*
 * Writes the bar's progress to the music stream as the volume index, unchanged, so the bar's range
 * must match that stream's volume steps. The start and stop touch callbacks do nothing.
 */
package com.lansavik.module.lockscreen.view;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * The control panel's volume bar: sets the music volume as the bar moves.
 */
class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final KeyguardControlView view;

    VolumeSeekBarListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only moves made by the user write the volume, so progress set from code causes no write
        // back to the stream.
        if (fromUser) {
            // Flags 0 change the volume without showing the system volume panel or playing a
            // sound.
            view.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
