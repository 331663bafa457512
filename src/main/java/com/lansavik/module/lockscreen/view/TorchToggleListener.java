package com.lansavik.module.lockscreen.view;

import android.widget.CompoundButton;

/**
 * The torch toggle: switches the flashlight through the torch module.
 */
class TorchToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final KeyguardControlView view;

    TorchToggleListener(KeyguardControlView view) {
        this.view = view;
    }

    private boolean updating;

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (updating || view.torchController == null) {
            return;
        }
        boolean on = view.torchController.toggle();
        if (on != isChecked) {
            // the torch did not follow: the toggle shows its real state
            updating = true;
            button.setChecked(on);
            updating = false;
        }
    }
}
