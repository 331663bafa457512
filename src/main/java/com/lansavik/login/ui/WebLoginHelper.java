/*
 * Holds the web login activity and the application context of the given context; it has no methods
 * of its own.
 */
package com.lansavik.login.ui;

import android.content.Context;

import com.lansavik.module.usercenter.activity.WebLoginActivity;

public class WebLoginHelper {

    final WebLoginActivity activity;

    private Context context;

    public WebLoginHelper(WebLoginActivity activity, Context applicationContext) {
        super();
        this.activity = activity;
        this.context = applicationContext.getApplicationContext();
    }
}
