package com.lansavik.module.lockscreen.view;

import android.widget.SeekBar;

import com.lansavik.module.lockscreen.util.SettingsUtils;

/**
 * The control panel's brightness bar: sets the screen brightness when the bar is let go.
 */
class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final KeyguardControlView view;

    BrightnessSeekBarListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        SettingsUtils.setBrightness(view.getContext(), seekBar.getProgress());
    }
}
