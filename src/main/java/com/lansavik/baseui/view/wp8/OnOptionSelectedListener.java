package com.lansavik.baseui.view.wp8;

import android.view.View;

/**
 * Hears which option of a {@link WpSpinner} was chosen.
 */
public interface OnOptionSelectedListener {
    /**
     * @param option index of the chosen option
     */
    void onOptionSelected(WpSpinner spinner, View view, int option);
}
