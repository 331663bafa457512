/*
 * A selection callback that passes the chosen option index to setShow on the CompoundSpinner it
 * was created for; the spinner and view arguments are ignored.
 */
package com.lansavik.baseui.view;

import android.view.View;

import com.lansavik.baseui.view.wp8.OnOptionSelectedListener;
import com.lansavik.baseui.view.wp8.WpSpinner;

/**
 * Keeps a {@link CompoundSpinner} showing the option last chosen.
 */
class SpinnerOptionsListener implements OnOptionSelectedListener {

    private final CompoundSpinner compoundSpinner;

    SpinnerOptionsListener(CompoundSpinner compoundSpinner) {
        this.compoundSpinner = compoundSpinner;
    }

    @Override
    public void onOptionSelected(WpSpinner spinner, View view, int option) {
        compoundSpinner.setShow(option);
    }
}
