/*
 * Text watcher for the feedback box that reads the fragment's contentEdit selection to trim
 * overlong input.
 */
package com.lansavik.module.setting.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the feedback within 200 characters: past that, the character before the cursor is removed.
 */
class FeedbackExTextWatcher implements TextWatcher {

    private static final int MAX_LENGTH = 200;
    private final FeedbackExFragment fragment;

    FeedbackExTextWatcher(FeedbackExFragment fragment) {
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
            // The deletion runs from one character before the cursor to the selection end. Typing
            // a 201st character at the end, with the cursor at 201, deletes index 200 and brings
            // the length back to 200.
            int cursor = fragment.contentEdit.getSelectionStart();
            // This edit calls the watcher again, and at 200 characters it does nothing more.
            text.delete(cursor - 1, fragment.contentEdit.getSelectionEnd());
            fragment.showToast("最多输入" + MAX_LENGTH + "字");
        }
    }
}
