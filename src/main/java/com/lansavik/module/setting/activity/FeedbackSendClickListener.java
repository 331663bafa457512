/*
 * Click handler that calls the owning fragment's sendFeedback(). It ignores the clicked view.
 */
package com.lansavik.module.setting.activity;

import android.view.View;


/**
 * Sends the typed feedback.
 */
class FeedbackSendClickListener implements View.OnClickListener {

    private final FeedbackExFragment fragment;

    FeedbackSendClickListener(FeedbackExFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sendFeedback();
    }
}
