/*
 * Toggles the soft keyboard through the activity's InputMethodManager each time it runs, showing
 * it when hidden and hiding it when shown, with HIDE_NOT_ALWAYS as the hide flag.
 */
package com.lansavik.login.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.lansavik.baseui.app.BaseActivity;

class ShowKeyboardRunnable implements Runnable {

	final BaseActivity activity;

	ShowKeyboardRunnable(BaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
