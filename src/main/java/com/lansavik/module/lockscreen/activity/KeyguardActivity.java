package com.lansavik.module.lockscreen.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lansavik.common.log.Logger;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.lock.activity.ResetPasswordActivity;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.lockscreen.util.LockScreenManager;
import com.lansavik.module.lockscreen.view.LockNotification;
import com.lansavik.module.lockscreen.view.LockViewBase;
import com.lansavik.module.lockscreen.view.LockViewStyle1;
import com.lansavik.module.lockscreen.view.LockViewStyle2;
import com.lansavik.module.lockscreen.view.NumLockView;
import com.lansavik.module.lockscreen.view.PatternLockView;
import com.lansavik.module.lockscreen.view.UnlockListener;
import com.lansavik.modules.applist.model.NotificationItem;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.configure.event.UnlockScreenEvent;
import com.lansavik.modules.lock.callback.LockHandler;
import com.lansavik.modules.lockscreen.LockScreenModule;
import com.lansavik.modules.ring.model.RingItem;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The keyguard screen shown over everything while the phone is locked: the lock view of the
 * chosen style (LockViewStyle1, or LockViewStyle2 for style "style2"). Swiping it away, or
 * opening a notification from it, unlocks; with a password set, the PIN pad (NumLockView) asks
 * for it first. An opened notification's intent is sent after the unlock. Over the lock view's
 * lower part lie the notification list (LockNotification) and the control page (MainFragment).
 */
public class KeyguardActivity extends FragmentActivity implements UnlockListener {
    private FrameLayout root;
    private ImageView background;
    private LockViewBase lockView;
    /** The password pad: a NumLockView, or a PatternLockView for a pattern password. */
    private View numLockView;
    private Object intentProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playSound(LOCK_SOUND);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

        root = new FrameLayout(this);
        background = new ImageView(this);
        background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        LockScreenModule module = ServiceLocator.getModule("lockscreen", LockScreenModule.class);
        String style = module != null ? module.getConfig().styleName : null;
        lockView = "style2".equals(style) ? new LockViewStyle2(this) : new LockViewStyle1(this);
        root.addView(lockView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LinearLayout pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        pages.addView(new LockNotification(this), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout controlPage = new FrameLayout(this);
        controlPage.setId(R.id.keyguard_control_page);
        pages.addView(controlPage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // the notifications and the control page take only the lower part they fill, so that a
        // swipe across the rest reaches the lock view
        root.addView(pages, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
        getSupportFragmentManager().beginTransaction().replace(R.id.keyguard_control_page, new MainFragment()).commit();
        LockScreenManager.getInstance(this).setLocked(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lockView.onShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LockScreenManager.getInstance(this).setLocked(false);
    }

    /** The ring types of the lock and the unlock sound. */
    private static final int LOCK_SOUND = 343;
    private static final int UNLOCK_SOUND = 454;

    /**
     * Plays the lock or unlock sound chosen in the ring store while the ringer is on (the
     * keyguard's sound switch); each sound plays once through its own player.
     */
    private void playSound(int type) {
        LockConfig2 rings = ServiceLocator.getModule("configure", LockConfig2.class);
        RingItem ring = rings != null ? rings.getRing(type) : null;
        if (ring == null || !new File(ring.getFileSavePath()).isFile()
                || !com.lansavik.module.lockscreen.util.SettingsUtils.isSoundEnabled(this)) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(ring.getFileSavePath());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (Exception e) {
            Logger.debugLog().exception(e);
            player.release();
        }
    }

    /** Back and home do not leave the lock screen. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (numLockView != null) {
                hidePassword();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** The lock view's wallpaper, shown behind the lock views at screen size. */
    public void updateViews(String imagePath, int width, int height) {
        if (imagePath == null || width <= 0 || height <= 0) {
            return;
        }
        Picasso.with(this).load(imagePath).resize(width, height).centerCrop().into(background);
    }

    /**
     * The user swiped the lock away (null) or opened a notification (its item): unlocks, asking
     * for the password first when one is set.
     */
    public void setIntentProvider(Object item) {
        intentProvider = item;
        if (isPasswordRequired()) {
            showPassword();
        } else {
            unlock();
        }
    }

    /**
     * Opens the screen that resets a forgotten password, over the lock screen: the lock stays
     * until the reset's new password is saved (its flow's handlers hear onCancelled then).
     */
    public void showResetPassword() {
        LockManager.getInstance().addLockHandler(new LockHandler() {
            @Override
            public void onCancelled() {
                if (!isFinishing()) {
                    unlock();
                }
            }
        });
        startActivity(new Intent(this, ResetPasswordActivity.class));
    }

    /** A right password unlocks; back or too many wrong ones return to the lock view. */
    @Override
    public void onUnlock(boolean success) {
        if (success) {
            unlock();
        } else {
            hidePassword();
        }
    }

    private boolean isPasswordRequired() {
        LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
        return config != null && config.isPasswordSet() && config.getPasswordConfig() != null
                && config.getPasswordConfig().isPasswordEnabled();
    }

    private void showPassword() {
        if (numLockView == null) {
            if (LockManager.getInstance().getLockStyle(this) == LockManager.STYLE_PATTERN) {
                PatternLockView patternView = new PatternLockView(this);
                patternView.setOnUnLockListener(this);
                numLockView = patternView;
            } else {
                NumLockView pinView = new NumLockView(this);
                pinView.setOnUnLockListener(this);
                numLockView = pinView;
            }
            root.addView(numLockView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        numLockView.setVisibility(View.VISIBLE);
        lockView.setVisibility(View.GONE);
    }

    private void hidePassword() {
        root.removeView(numLockView);
        numLockView = null;
        lockView.setVisibility(View.VISIBLE);
        lockView.resetScroll(false);
    }

    private void unlock() {
        playSound(UNLOCK_SOUND);
        sendBroadcast(new Intent("com.lansavik.module.lockscreen.unlock"));
        Object item = intentProvider;
        intentProvider = null;
        if (item instanceof NotificationItem) {
            PendingIntent pending = ((NotificationItem) item).getContentIntent();
            if (pending != null) {
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException e) {
                    Logger.debugLog().exception(e);
                }
            }
        }
        LockScreenManager.getInstance(this).setLocked(false);
        BusProvider.getInstance().post(new UnlockScreenEvent());
        finish();
    }
}
