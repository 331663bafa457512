/*
 * Checks password entry from the secure keyboard. A match slides the lock layout's top panel up
 * and its bottom panel down over 250 ms, then posts ResetRunnable to unlock and exit. A wrong
 * complete entry shows an error, and more than five failures reveal extra buttons. The password
 * key lazily inflates the forget panel and attaches it.
 */
package com.talnotor.screenlock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.lx.launcher.R;

/**
 * Password entry callback.
 */
class UnlockCallback implements SecureKeyboardListener {

    private int failCount;
    final WPLockAct activity;

    UnlockCallback(WPLockAct hostAct) {
        this.activity = hostAct;
    }

    @Override
    public boolean onInputCheck(SecureKeyboard keyboard, String input, boolean complete) {
        if (activity.password.equals(input)) {
            int[] pos = new int[2];
            View topPanel = activity.lockLayout.getChildAt(0);
            topPanel.getLocationOnScreen(pos);
            // Moving up by height plus screen y clears the top edge: a 400 px panel at y 0 moves
            // -400.
            TranslateAnimation shiftUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                    -(topPanel.getMeasuredHeight() + pos[1]));
            shiftUp.setDuration(250L);
            shiftUp.setFillAfter(true);
            topPanel.startAnimation(shiftUp);

            View bottomPanel = activity.lockLayout.getChildAt(1);
            bottomPanel.getLocationOnScreen(pos);
            // Moves down by the display height minus the panel's screen y. A panel at y 1200 on a
            // 1920 px display moves 720 px, just below the bottom edge.
            TranslateAnimation shiftDown = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE,
                    activity.getResources().getDisplayMetrics().heightPixels - pos[1]);
            shiftDown.setDuration(250L);
            shiftDown.setFillAfter(true);
            bottomPanel.startAnimation(shiftDown);

            // The delay matches both 250 ms animations, so the exit runs after the slides finish.
            activity.lockLayout.postDelayed(new ResetRunnable(this), 250L);
            return true;
        }

        // Shorter, unfinished input returns without counting a failure.
        if (!complete && activity.password.length() > input.length()) {
            return false;
        }

        ++failCount;
        keyboard.setHiddenText(activity.getString(R.string.lock_input_error));
        // From the sixth failure on, the keyboard buttons show and the layout scrolls by its
        // height minus the first child's height.
        if (failCount > 5) {
            keyboard.showButtons();
            activity.lockLayout.scrollTo(0, activity.lockLayout.getHeight() - activity.lockLayout.getChildAt(0).getHeight());
        }
        return false;
    }

    @Override
    public void onCallPressed(SecureKeyboard keyboard) {
    }

    @Override
    public void onPwdPressed(SecureKeyboard keyboard) {
        // The panel is inflated once and reused. It is added only when it has no parent, since
        // adding a view that already has a parent throws.
        if (activity.buttonPanel == null) {
            activity.buttonPanel = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.layout_lock_forget, null);
            activity.bindPanelButtons();
        }
        if (activity.buttonPanel.getParent() == null) {
            activity.windowLayout.addView(activity.buttonPanel);
        }
    }
}
