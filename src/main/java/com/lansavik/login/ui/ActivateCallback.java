/*
 * Turns activation status events into toasts on the fragment: onResult shows the unknown-error
 * text, onFailure the toast_Reactivate_success text, and onStart does nothing; the status value is
 * ignored.
 */
package com.lansavik.login.ui;

import com.lansavik.login.ResourceStrings;
import com.lansavik.login.account.StatusListener;

class ActivateCallback implements StatusListener {

    final ActivateFragment fragment;

    ActivateCallback(ActivateFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onResult(int status) {
        fragment.toast(ResourceStrings.toast_activate_unknown_error);
    }

    @Override
    public void onStart(int status) {

    }

    @Override
    public void onFailure(int status) {
        fragment.toast(ResourceStrings.toast_Reactivate_success);
    }

}
