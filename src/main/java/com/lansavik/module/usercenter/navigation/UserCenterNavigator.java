/*
 * Starts the user center's login screen from any context. The static factory wraps the caller's
 * context, and openLogin builds an explicit intent for LoginActivityNew and starts it from that
 * context.
 */
package com.lansavik.module.usercenter.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lansavik.module.usercenter.activity.LoginActivityNew;

/**
 * Opens the user center's screens from a context.
 */
public class UserCenterNavigator {

    private final Context context;

    private UserCenterNavigator(Context context) {
        this.context = context;
    }

    public static UserCenterNavigator from(Context context) {
        return new UserCenterNavigator(context);
    }

    public void openLogin() {
        Intent intent = new Intent(context, LoginActivityNew.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform refuses the start; an Activity context starts it
        // in its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
