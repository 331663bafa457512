package com.lansavik.login.ui;

import android.view.MotionEvent;
import android.view.View;

class WebLoginTouchListener implements View.OnTouchListener {

    final WebLoginActivity activity;

    WebLoginTouchListener(WebLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.webView.requestFocus();
        return false;
    }
}
