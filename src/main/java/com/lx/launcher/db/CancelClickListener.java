/*
 * Click listener that ThemeHandler uses for its dialog's cancel button; clicking it takes no
 * action.
 */
package com.lx.launcher.db;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final ThemeHandler handler;

    CancelClickListener(ThemeHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(View v) {
        // no op
    }
}
