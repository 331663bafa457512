/*
 * Handles keypad events for the lock screen. An entry equal to the host activity's password
 * unlocks its lock layout, and cancel returns to the main page. The call key fires the emergency
 * dialer action, and any exception from starting it is ignored.
 */
package com.talnotor.screenlock;

import android.content.Intent;

/**
 * Keypad callback that checks the password and opens the emergency dialer.
 */
class EmergencyCallback implements KeypadListener {

    private int failCount;
    final WPLockAct activity;

    EmergencyCallback(WPLockAct hostAct) {
        this.activity = hostAct;
    }

    @Override
    public void onCancelRequested() {
        activity.showMainPage();
    }

    @Override
    public boolean onInputCheck(LockKeypad keypad, String input) {
        if (activity.password.equals(input)) {
            activity.lockLayout.unlock(true);
            return true;
        }
        // Counts a failure only once the input is at least as long as the password. For a 4-digit
        // password, three typed digits do nothing, while a wrong fourth digit calls onWrongInput.
        if (activity.password.length() <= input.length()) {
            ++failCount;
            activity.passwordController.onWrongInput();
        }
        return false;
    }

    @Override
    public void onCallPressed(LockKeypad keypad) {
        Intent dialIntent = new Intent();
        dialIntent.setAction("com.android.phone.EmergencyDialer.DIAL");
        try {
            activity.startActivity(dialIntent);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPwdPressed(LockKeypad keypad) {
    }
}
