/*
 * Keeps the lock view's camera-touch flag and a spoken summary of time and battery. start() hooks
 * the camera shortcut's touches, and stop() unhooks them and clears the flag. updateTime and
 * updateBattery store their text and rebuild the description, which is written only while active;
 * setActive(true) writes the stored values at once.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.module.lockscreen.R;

/**
 * The lock view's status: it notes whether a touch began on the camera shortcut, and while the
 * view is active it states the time and battery as the view's content description, which
 * accessibility services read out.
 */
public class LockStatusController implements View.OnTouchListener {

    private final Context context;
    private final LockViewBase lockView;
    private View shortcut;
    private boolean shortcutTouched;
    /**
     * Starts true, so updates write the description before setActive is ever called.
     */
    private boolean active = true;
    private String time = "";
    private String ampm = "";
    private String battery = "";

    public LockStatusController(Context context, LockViewBase lockView) {
        this.context = context;
        this.lockView = lockView;
    }

    public void start() {
        // The shortcut is looked up only when start runs, so the view must be inflated by then; a
        // layout without it leaves the flag false.
        shortcut = lockView.findViewById(R.id.imageview_camera);
        if (shortcut != null) {
            shortcut.setOnTouchListener(this);
        }
    }

    public void stop() {
        if (shortcut != null) {
            shortcut.setOnTouchListener(null);
        }
        shortcutTouched = false;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) {
            updateDescription();
        }
    }

    public void updateTime(String time, String ampm) {
        this.time = time;
        this.ampm = ampm;
        updateDescription();
    }

    public void updateBattery(boolean powerConnected, int level, int scale, long chargeTimeRemaining) {
        // Level is scaled to a whole percent when scale is positive, e.g. level 150 of scale 200
        // gives 75; a zero or negative scale takes level as the percent already.
        int percent = scale > 0 ? level * 100 / scale : level;
        battery = percent + "%";
        if (powerConnected) {
            battery = battery + " +";
        }
        updateDescription();
    }

    public boolean isShortcutTouched() {
        return shortcutTouched;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking drops the pointer index. Down sets the flag, up or cancel clears it, and moves
        // leave it as it is.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_DOWN) {
            shortcutTouched = true;
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            shortcutTouched = false;
        }
        // The lock view itself handles the gesture.
        return false;
    }

    private void updateDescription() {
        if (active) {
            // trim drops the space left by an empty ampm, e.g. "9:41", "" and "80% +" give "9:41,
            // 80% +".
            lockView.setContentDescription((time + " " + ampm).trim() + ", " + battery);
        }
    }
}
