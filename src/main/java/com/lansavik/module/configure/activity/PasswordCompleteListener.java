package com.lansavik.module.configure.activity;

import android.app.Activity;
import android.content.Context;

import com.lansavik.module.configure.R;
import com.lansavik.module.configure.view.OnCompleteListener;

/**
 * Handles a drawn pattern on the password screen: with no password stored (status 0) the pattern
 * becomes the password; otherwise it must match the stored one.
 */
class PasswordCompleteListener implements OnCompleteListener {

    final PasswordActivity activity;

    PasswordCompleteListener(PasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(String password) {
        if (activity.passwordStatus == 0) {
            activity.getSharedPreferences("hide_app", Context.MODE_PRIVATE).edit().putString("password", password).apply();
            activity.savedPassword = password;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else if (password.equals(activity.savedPassword)) {
            activity.failCount = 0;
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            activity.failCount++;
            activity.showToast(activity.getString(R.string.lock_wrong_pattern));
            activity.passwordView.enableTouch();
            activity.passwordView.clearAfterDelay();
        }
    }
}
