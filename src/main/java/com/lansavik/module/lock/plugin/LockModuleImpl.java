package com.lansavik.module.lock.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.activity.LockGuideActivity;
import com.lansavik.module.lock.activity.LockStylesActivity;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lockscreen.service.SecurityService;
import com.lansavik.modules.lock.LockModule;
import com.lansavik.modules.lock.LockSession;
import com.lansavik.modules.lock.LockUiConfig;
import com.lansavik.modules.lock.callback.LockCallback;
import com.lansavik.modules.lock.callback.LockCallback2;
import com.lansavik.modules.lock.callback.LockHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * The "lock" module: the app lock. One session per process holds which parts (0 settings, 1 lock
 * screen settings, 2 multi-account) were unlocked since the screen last went off (SecurityService,
 * started with the session, locks them again); the password and
 * its style are kept by {@link LockManager}, and the app lock is switched on by the configure
 * preference "password.enable". Verifying opens NumLockActivity or GestureUnlockActivity, creating
 * opens the guide or the style screen, which goes on to the keypad.
 */
public class LockModuleImpl implements com.lansavik.modules.lock.LockManager, LockModule {

    private Session session;

    @Override
    public synchronized LockSession getSession(Context context) {
        if (session == null) {
            Context app = context.getApplicationContext();
            session = new Session(app != null ? app : context);
            session.context.startService(new Intent(session.context, SecurityService.class));
        }
        return session;
    }

    @Override
    public LockSession getLockSession(Context context) {
        return getSession(context);
    }

    @Override
    public LockSession check(Context context) {
        return getSession(context);
    }

    /**
     * Asks for a password while none is set and the user has not switched the app lock off; the
     * dialog's button opens the password guide.
     */
    @Override
    public boolean showWarning(final Context context, String message, final DialogInterface listener,
                               boolean cancelable) {
        LockSession lockSession = getSession(context);
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()
                || lockSession.isSecure() || lockSession.isWarningDisabled()) {
            return false;
        }
        new WpDialog.WpDialogBuilder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(R.string.lock_create_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LockManager.getInstance().startGuide(context);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.cancel();
                        }
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (listener != null) {
                            listener.dismiss();
                        }
                    }
                })
                .show();
        return true;
    }

    @Override
    public boolean showPasswordWarning(Context context, String message, DialogInterface listener, boolean cancelable) {
        return showWarning(context, message, listener, cancelable);
    }

    @Override
    public boolean showLock(Context context, String message, DialogInterface listener, boolean cancelable) {
        return showWarning(context, message, listener, cancelable);
    }

    @Override
    public boolean checkLock(Context context, String message, DialogInterface listener, boolean cancelable) {
        return showWarning(context, message, listener, cancelable);
    }

    private static class Session implements LockSession {

        private final Context context;
        private final Set<Integer> unlocked = new HashSet<Integer>();

        Session(Context context) {
            this.context = context;
        }

        private SharedPreferences prefs() {
            return PreferenceManager.getDefaultSharedPreferences(context);
        }

        @Override
        public boolean hasPassword() {
            return LockManager.getInstance().hasPassword(context);
        }

        /** A password exists, so the session can verify. */
        @Override
        public boolean isAvailable() {
            return hasPassword();
        }

        /** The app lock is switched on and has a password. */
        @Override
        public boolean isEnabled() {
            return hasPassword() && prefs().getBoolean("password.enable", false);
        }

        @Override
        public boolean isActive() {
            return isEnabled();
        }

        @Override
        public boolean isSecure() {
            return hasPassword();
        }

        /** The user switched the app lock off: no reminder then. */
        @Override
        public boolean isWarningDisabled() {
            return !prefs().getBoolean("password.enable", true);
        }

        @Override
        public synchronized boolean isLocked(int type) {
            return isEnabled() && !unlocked.contains(type);
        }

        @Override
        public synchronized void lock() {
            unlocked.clear();
        }

        @Override
        public synchronized void unlock(int type) {
            unlocked.add(type);
        }

        @Override
        public void setUnlocked(int type) {
            unlock(type);
        }

        @Override
        public boolean shouldVerify(int type) {
            return isLocked(type);
        }

        @Override
        public boolean needsVerify(int type) {
            return isLocked(type);
        }

        @Override
        public void setVerified(int type) {
            unlock(type);
        }

        @Override
        public void markVerified(int type) {
            unlock(type);
        }

        /** The screens of this part are entered from an already verified one. */
        @Override
        public void setMode(int mode) {
            unlock(mode);
        }

        @Override
        public void verify(Context context, LockCallback callback, LockUiConfig uiConfig) {
            requestUnlock(context, callback, uiConfig);
        }

        @Override
        public void showVerify(Context context, LockCallback callback, LockUiConfig uiConfig) {
            requestUnlock(context, callback, uiConfig);
        }

        /** Opens the lock screen; the callback hears only a right password (or none to check). */
        @Override
        public void requestUnlock(Context context, final LockCallback callback, LockUiConfig uiConfig) {
            if (!hasPassword()) {
                if (callback != null) {
                    callback.onUnlocked(callback.getType());
                    callback.onResult(0);
                }
                return;
            }
            verify(context, uiConfig, new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onUnlocked(callback.getType());
                        callback.onResult(0);
                    }
                }
            }, null);
        }

        /** With a password, verifies it; without, leads through creating one. */
        @Override
        public void requestUnlock(Context context, final LockHandler handler) {
            if (hasPassword()) {
                verify(context, null, new Runnable() {
                    @Override
                    public void run() {
                        handler.onVerified();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        handler.onCancelled();
                    }
                });
            } else {
                LockManager.getInstance().addLockHandler(new FlowHandler() {
                    @Override
                    void onDone() {
                        handler.onVerified();
                    }

                    @Override
                    void onAborted() {
                        handler.onCancelled();
                    }
                });
                start(context, new Intent(context, LockGuideActivity.class));
            }
        }

        /** Changing the password: the old one is verified, then the style screen leads to the new one. */
        @Override
        public void verifyPassword(final LockHandler handler) {
            LockManager.getInstance().addLockHandler(handler);
            LockManager.getInstance().startAction(context, 1);
        }

        /** Opens the style screen, which goes on to the keypad of the chosen style. */
        @Override
        public void createPassword(Context context, final LockHandler handler) {
            LockManager.getInstance().addLockHandler(new FlowHandler() {
                @Override
                void onDone() {
                    handler.onSuccess();
                }

                @Override
                void onAborted() {
                    handler.onCancel();
                }
            });
            Intent intent = new Intent(context, LockStylesActivity.class);
            intent.putExtra("lock_action", 0);
            start(context, intent);
        }

        /** Opens the guide that explains the app lock and goes on to creating a password. */
        @Override
        public void setupPassword(Context context, final LockHandler handler) {
            LockManager.getInstance().addLockHandler(new FlowHandler() {
                @Override
                void onDone() {
                    handler.onConfirm();
                }

                @Override
                void onAborted() {
                    handler.onCancel();
                }
            });
            start(context, new Intent(context, LockGuideActivity.class));
        }

        private void verify(Context context, LockUiConfig uiConfig, final Runnable onUnlocked,
                            final Runnable onCancelled) {
            LockManager.getInstance().addLockCallback(new LockCallback2() {
                @Override
                public boolean isBackAllowed() {
                    return true;
                }

                @Override
                public boolean onLockResult(int result) {
                    if (result == 0) {
                        if (onUnlocked != null) {
                            onUnlocked.run();
                        }
                    } else if (result == 2 && onCancelled != null) {
                        onCancelled.run();
                    }
                    // a wrong input keeps the lock screen open for another try
                    return result == 2;
                }
            });
            LockManager.getInstance().startAction(context, 3, uiConfig);
        }

        private static void start(Context context, Intent intent) {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Waits for a password flow: the keypad reports a saved password with onCancelled (the flow is
     * over), a screen left early reports onCancel.
     */
    private abstract static class FlowHandler extends LockHandler {

        abstract void onDone();

        abstract void onAborted();

        @Override
        public void onCancelled() {
            onDone();
        }

        @Override
        public void onCancel() {
            onAborted();
        }
    }
}
