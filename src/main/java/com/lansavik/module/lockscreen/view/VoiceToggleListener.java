/*
 * Passes each change of the sound toggle straight to SettingsUtils.setSoundEnabled with the view's
 * context. The checked state alone picks the setting, and the current mode is never compared
 * first.
 */
package com.lansavik.module.lockscreen.view;

import android.widget.CompoundButton;

import com.lansavik.module.lockscreen.util.SettingsUtils;

/**
 * The sound toggle: normal ringer when on, vibrate when off.
 */
class VoiceToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    VoiceToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        SettingsUtils.setSoundEnabled(view.getContext(), isChecked);
    }
}
