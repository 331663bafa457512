/*
 * Text watcher that trims the feedback to 200 characters and writes the number left into the
 * fragment's countText.
 */
package com.lansavik.module.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows how many characters of the 200 allowed the feedback has left, and keeps it within them.
 */
class FeedbackTextWatcher implements TextWatcher {

    private static final int MAX_LENGTH = 200;
    private final FeedBackFragment fragment;

    FeedbackTextWatcher(FeedBackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable text) {
        if (text.length() > MAX_LENGTH) {
            // Cuts the tail: a paste that makes 230 characters keeps the first 200. This edit runs
            // the watcher again, which then only updates the count.
            text.delete(MAX_LENGTH, text.length());
        }
        // With 150 characters typed it shows "50", and at the limit it shows "0".
        fragment.countText.setText(String.valueOf(MAX_LENGTH - text.length()));
    }
}
