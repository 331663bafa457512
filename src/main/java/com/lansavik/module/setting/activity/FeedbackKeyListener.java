package com.lansavik.module.setting.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Enter sends the feedback (once, when the key comes up) instead of starting a new line.
 */
class FeedbackKeyListener implements View.OnKeyListener {

    private final FeedbackExFragment fragment;

    FeedbackKeyListener(FeedbackExFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER || event.getRepeatCount() != 0) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            fragment.sendFeedback();
        }
        return true;
    }
}
