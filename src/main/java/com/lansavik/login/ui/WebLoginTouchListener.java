/*
 * Gives the activity's WebView focus on each touch and returns false, so the touch still reaches
 * the view's own handling.
 */
package com.lansavik.login.ui;

import android.view.MotionEvent;
import android.view.View;

import com.lansavik.module.usercenter.activity.WebLoginActivity;

public class WebLoginTouchListener implements View.OnTouchListener {

    final WebLoginActivity activity;

    public WebLoginTouchListener(WebLoginActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.webView.requestFocus();
        return false;
    }
}
