package com.lansavik.module.lock.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lansavik.module.lock.activity.GestureUnlockActivity;
import com.lansavik.module.lock.activity.LockGuideActivity;
import com.lansavik.module.lock.activity.LockStylesActivity;
import com.lansavik.module.lock.activity.NumLockActivity;
import com.lansavik.modules.lock.LockUiConfig;
import com.lansavik.modules.lock.callback.LockCallback2;
import com.lansavik.modules.lock.callback.LockHandler;

import java.util.ArrayList;

/**
 * The app lock's password store and screen flow. The password is kept in the default preferences
 * under the configure keys: "password.password" (4 digits, styles 11 and 13), "password.pattern"
 * (the digits of a pattern, style 12) and "password.style" (11 WP keypad, 12 pattern, 13 iOS
 * keypad).
 * <p>
 * Lock actions, the "lock_action" extra of the lock screens: 0 create a password, 1 verify the old
 * one before a change, 2 enter a new one, 3 verify. Handlers and callbacks waiting for a flow are
 * handed on: each screen takes the pending lists with getLockHandlers/getLockCallbacks and gives
 * back what it does not finish with addLockHandlers.
 */
public class LockManager {

    public static final int STYLE_WP_NUM = 11;
    public static final int STYLE_PATTERN = 12;
    public static final int STYLE_IOS_NUM = 13;

    private static final String KEY_PASSWORD = "password.password";
    private static final String KEY_PATTERN = "password.pattern";
    private static final String KEY_STYLE = "password.style";

    /** The style chosen on the style screen. */
    public static int selectedStyle = -1;
    /** The style of the password being created; saved with it when the keypad is done. */
    public static int pendingLockStyle = -1;

    private static final LockManager sInstance = new LockManager();

    private ArrayList<LockHandler> lockHandlers = new ArrayList<LockHandler>();
    private ArrayList<LockCallback2> lockCallbacks = new ArrayList<LockCallback2>();
    private final ArrayList<Activity> activities = new ArrayList<Activity>();

    private LockManager() {
    }

    public static LockManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // ---- stored password

    public int getLockStyle(Context context) {
        return prefs(context).getInt(KEY_STYLE, -1);
    }

    public int getPasswordStyle(Context context) {
        return getLockStyle(context);
    }

    public void saveLockStyle(Context context, int style) {
        prefs(context).edit().putInt(KEY_STYLE, style).apply();
    }

    public String getPassword(Context context) {
        return prefs(context).getString(KEY_PASSWORD, null);
    }

    public String getGesturePassword(Context context) {
        return prefs(context).getString(KEY_PATTERN, null);
    }

    /** Saves the password of the stored style: the pattern digits for style 12, else the keypad digits. */
    public void savePassword(Context context, String password) {
        String key = getLockStyle(context) == STYLE_PATTERN ? KEY_PATTERN : KEY_PASSWORD;
        prefs(context).edit().putString(key, password).apply();
    }

    /** Whether a password of the stored style exists. */
    public boolean hasPassword(Context context) {
        switch (getLockStyle(context)) {
            case STYLE_WP_NUM:
            case STYLE_IOS_NUM:
                return !TextUtils.isEmpty(getPassword(context));
            case STYLE_PATTERN:
                return !TextUtils.isEmpty(getGesturePassword(context));
            default:
                return false;
        }
    }

    /** Drops the stored passwords, before a new one is saved. */
    public void clearLock(Context context) {
        prefs(context).edit().remove(KEY_PASSWORD).remove(KEY_PATTERN).apply();
    }

    /** A pattern was verified: keeps its digits, which the password mail sends. */
    public void onUnlocked(Context context, String pattern) {
        if (!TextUtils.isEmpty(pattern) && getLockStyle(context) == STYLE_PATTERN) {
            prefs(context).edit().putString(KEY_PATTERN, pattern).apply();
        }
    }

    // ---- waiting handlers and callbacks

    /** Hands the waiting handlers to the caller; later handlers start a new list. */
    public synchronized ArrayList<LockHandler> getLockHandlers() {
        ArrayList<LockHandler> handlers = lockHandlers;
        lockHandlers = new ArrayList<LockHandler>();
        return handlers;
    }

    public synchronized void addLockHandlers(ArrayList<LockHandler> handlers) {
        lockHandlers.addAll(handlers);
    }

    public synchronized void addLockHandler(LockHandler handler) {
        lockHandlers.add(handler);
    }

    /** Hands the waiting verify callbacks to the caller; later callbacks start a new list. */
    public synchronized ArrayList<LockCallback2> getLockCallbacks() {
        ArrayList<LockCallback2> callbacks = lockCallbacks;
        lockCallbacks = new ArrayList<LockCallback2>();
        return callbacks;
    }

    public synchronized void addLockCallback(LockCallback2 callback) {
        lockCallbacks.add(callback);
    }

    // ---- screens of one flow

    public synchronized void registerActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregisterActivity(Activity activity) {
        activities.remove(activity);
    }

    public void attach(Activity activity) {
        registerActivity(activity);
    }

    public void detach(Activity activity) {
        unregisterActivity(activity);
    }

    /** Closes every screen of the flow. */
    public void finishAll() {
        ArrayList<Activity> open;
        synchronized (this) {
            open = new ArrayList<Activity>(activities);
            activities.clear();
        }
        for (Activity activity : open) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    // ---- flows

    /** Shows the guide that leads to creating a password. */
    public void startGuide(Context context) {
        start(context, new Intent(context, LockGuideActivity.class));
    }

    /**
     * Starts a lock action: 0 and 2 open the style screen (which goes on to the keypad), 1 and 3
     * open the lock screen of the stored style.
     */
    public void startAction(Context context, int action) {
        startAction(context, action, null);
    }

    public void startAction(Context context, int action, LockUiConfig uiConfig) {
        Intent intent;
        if (action == 0 || action == 2) {
            intent = new Intent(context, LockStylesActivity.class);
        } else if (getLockStyle(context) == STYLE_PATTERN) {
            intent = new Intent(context, GestureUnlockActivity.class);
        } else {
            intent = new Intent(context, NumLockActivity.class);
        }
        intent.putExtra("lock_action", action);
        if (uiConfig != null) {
            intent.putExtra("uiConfig", uiConfig);
        }
        start(context, intent);
    }

    public void startLockAction(Context context, int action) {
        startAction(context, action);
    }

    /** Opens the keypad for a new password in the style chosen on the style screen. */
    public void createPassword(Context context) {
        openKeypad(context, 0);
    }

    /** Opens the keypad for the new password after the old one was verified. */
    public void resetPassword(Context context) {
        openKeypad(context, 2);
    }

    /** The pattern style draws the new pattern on the pattern screen, the others type it on a keypad. */
    private void openKeypad(Context context, int action) {
        pendingLockStyle = selectedStyle;
        Intent intent = new Intent(context, pendingLockStyle == STYLE_PATTERN
                ? GestureUnlockActivity.class : NumLockActivity.class);
        intent.putExtra("lock_action", action);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
