/*
 * Runs the lock screen: it chooses a layout from the saved lock style and shows it inside a
 * full-screen overlay window added through WindowManager, above the activity's own window.
 * Missed-call, SMS and per-app notification counts come in through listener callbacks and feed a
 * NotifyView. The wallpaper is decoded into a rotatable drawable that the LockLayout renders.
 * Lifecycle methods decide between a full re-entry (enterLock) and a periodic refresh, while
 * broadcasts tell the launcher when the lock is shown or left. Unlocking may launch the notice the
 * user last touched, then hides the overlay and finishes the activity.
 */
package com.talnotor.screenlock;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnotor.screenlock.helper.LockScreenHelper;
import com.talnotor.statusbar.MonitorAppManager;
import com.talnotor.statusbar.MonitorListener;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.SoundEffectPlayer;
import com.lx.launcher.receiver.CallSmsMonitor;
import com.lx.launcher.receiver.MissedCallListener;
import com.lx.launcher.receiver.ReceiverListener;
import com.lx.launcher.receiver.SmsCountListener;
import com.lx.launcher.view.AlphaLayout;
import com.lx.launcher.view.MyViewPager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class WPLockAct extends Activity implements SensorEventListener, MonitorListener, MissedCallListener, SmsCountListener {
    /**
     * Set in onCreate. onDestroy clears it only if it still points at this activity, so an older
     * instance being destroyed does not clear a newer one.
     */
    public static WPLockAct instance;
    /**
     * enterLock reloads this when it is null or has been recycled.
     */
    public Bitmap lockBackground;
    /**
     * This and passwordView are inflated only for the act_wplock6 layout. They are pages 1 and 0
     * of the view pager.
     */
    public View mainLockView;
    public View passwordView;
    ViewGroup buttonPanel;
    LockKeypad passwordController;
    /**
     * Chosen once in onCreate. onNewIntent compares a fresh choice against it to decide whether
     * the activity must be recreated.
     */
    int layoutId;
    String password;
    SecureKeyboard passwordInput;
    LockScreenHelper lockSettings;
    CallSmsMonitor receiverManager;
    List<View> pages;
    private MyViewPager viewPager;
    /**
     * Modification time of the lockbg file last decoded, or -1 when the default background is in
     * use. Decoding runs again only when the time differs.
     */
    private long lastFileTime;
    private float lastSensorValue;
    private long lastTime;
    /**
     * Set when the lock is hidden with the launcher notified. resetLauncher consumes it on the
     * next resume.
     */
    private boolean launchPending;
    LockLayout lockLayout;
    /**
     * True after creation and after launchNotifyTarget. onResume then runs the full enterLock;
     * otherwise it only schedules the refresh task.
     */
    private boolean needsRefresh;
    NotifyView notifyView;
    private PowerManager powerManager;
    private QuickPanelView slideController;
    boolean screenLocked;
    private Sensor proximitySensor;
    float density;
    private RotatableBitmapDrawable renderer;
    private ViewGroup rootView;
    private SensorManager sensorManager;
    public int screenWidth;
    public int screenHeight;
    public int shortSide;
    ViewGroup windowLayout;
    Runnable refreshRunnable = new LockRefreshTask(this);
    private Runnable retryRunnable = new LockStatusPushTask(this);
    private Runnable sensorRunnable = new LockHideTask(this);

    /**
     * Created with the activity on the main thread, so all the posted tasks run there.
     */
    Handler handler= new Handler();;

    public WPLockAct() {
        receiverManager = null;
        lastTime = 0L;
        lastSensorValue = -20F;
    }

    /**
     * Styles 2 to 6 each have their own layout. Any other value, including 1, falls back to
     * act_wplock1.
     */
    private int chooseLayoutId() {
        int i = (new LockScreenHelper(this)).getLockStyle();
        if (i == 2)
            return R.layout.act_wplock2;
        if (i == 3)
            return R.layout.act_wplock3;
        if (i == 4)
            return R.layout.act_wplock4;
        if (i == 5)
            return R.layout.act_wplock5;
        return i != 6 ? R.layout.act_wplock1 : R.layout.act_wplock6;
    }

    /**
     * With a password, a keypad is attached to the password page and shown; without one, the page
     * is hidden. The QuickPanelView is created once and reused when onNewIntent calls this again.
     */
    private void initSlideController() {
        if (!TextUtils.isEmpty(password)) {
            passwordController = new LockKeypad(this, passwordView, lockSettings.getTheme(), handler);
            passwordController.setListener(slideListener);
            passwordView.setVisibility(View.VISIBLE);
        } else {
            passwordView.setVisibility(View.INVISIBLE);
        }
        if (slideController == null)
            slideController = new QuickPanelView(this, mainLockView, viewPager);
        slideController.setPanelOpen(true);
        slideController.setUnlockTextColor(lockSettings.getTheme());
    }

    /**
     * Needs rootView and lockSettings set first. Call and SMS listeners are registered only once
     * per activity, because receiverManager is non-null afterwards.
     */
    private void initViews() {
        lockLayout = (LockLayout) rootView.findViewById(R.id.main);
        lockLayout.bindActivity(this);
        password = lockSettings.getPassword();
        if (receiverManager == null) {
            CallSmsMonitor monitor = CallSmsMonitor.getInstance();
           receiverManager = monitor;
            monitor.addCallListener(this);
            receiverManager.addSmsListener(this);
        }
        if (isPasswordLayout()) {
            notifyView = (NotifyView) mainLockView.findViewById(R.id.layout_notice);
            viewPager = (MyViewPager) rootView.findViewById(R.id.vp_container);
            viewPager.setAdapter(new LockPagerAdapter(this));
            // Page 1 is the main lock view; page 0 is the password page.
            viewPager.setCurrentItem(1);
            viewPager.setOnPageChangeListener(new LockPageChangeListener(this));
            initSlideController();
        } else {
            updatePasswordView();
            notifyView = (NotifyView) rootView.findViewById(R.id.layout_notice);
        }
    }

    /**
     * Child 1 of lockLayout is the keyboard when one is present. It is added only if a password
     * exists and no keyboard is present, and removed only if there is no password but a keyboard
     * is present. A changed password with the keyboard already present keeps the existing
     * keyboard.
     */
    private void updatePasswordView() {
        boolean noPassword = TextUtils.isEmpty(password);
        boolean hasKeyboard = false;
        if (lockLayout.getChildCount() == 2)
            hasKeyboard = true;
        if (!noPassword && !hasKeyboard) {
            passwordInput = new SecureKeyboard(this, lockSettings.getKeyboardMode());
            passwordInput.setPlainText(getString(R.string.lock_input_hit));
            passwordInput.setListener(unlockListener);
            lockLayout.addView(passwordInput.getRootView());
        } else if (noPassword && hasKeyboard) {
            lockLayout.removeViewAt(1);
            passwordInput = null;
        }
    }

    /**
     * Both ringing and off-hook count as being in a call.
     */
    public boolean isInCall() {
        return ((TelephonyManager) getSystemService("phone")).getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private void scheduleRefresh() {
        handler.post(new LockStatusUpdater(this));
    }

    /**
     * Uses the lockbg file from app storage when it exists, scaled to the screen size, and
     * otherwise the default drawable. renderer and the screen size must be set before the call.
     */
    private void loadWallpaper() {
        File file = new File(getFilesDir(), "lockbg");
        density = getResources().getDisplayMetrics().density;
        if (!file.exists()) {
            lastFileTime = -1L;
            lockBackground = BitmapCache.getResourceBitmap(this, "WPLockAct", R.drawable.lock_bg_default, screenWidth, screenHeight, 0);
            if (lockBackground != null)
                renderer.setBitmap(lockBackground);
        } else {
            long modified = file.lastModified();
            if (modified != lastFileTime) {
                // The time is recorded before decoding, so a file that fails to decode is not
                // retried until it is modified again. Decode exceptions are ignored, and the
                // previous bitmap stays in place.
                lastFileTime = modified;
                try {
                    lockBackground = BitmapCache.loadAndCache("WPLockAct", (new StringBuilder()).append(getFilesDir()).append("/lockbg").toString(), screenWidth, screenHeight, 0, true);
                    if (lockBackground != null)
                        renderer.setBitmap(lockBackground);
                } catch (Exception exception) {
                }
            }
        }
    }

    final void showMainPage() {
        if (viewPager != null)
            viewPager.setCurrentItem(1);
    }

    public boolean isPasswordLayout() {
        return layoutId == R.layout.act_wplock6;
    }

    public boolean hasNoPassword() {
        return TextUtils.isEmpty(password);
    }

    /**
     * Acts only once after each hide with the launcher notified: it shows the overlay again,
     * reopens the panel and sends the launcher broadcast.
     */
    public void resetLauncher() {
        if (launchPending) {
            launchPending = false;
            showLock(true, false);
            if (slideController != null)
                slideController.setPanelOpen(true);
            Intent intent = new Intent("com.talnotor.activity.launcher");
            intent.putExtra("act_extra", 1);
            sendBroadcast(intent);
        }
    }

    public void setPage(int i) {
        if (viewPager != null)
            viewPager.setCurrentItem(i);
    }

    /**
     * Hides the button row (child 0) and shows the popup (child 1). When withOwner is true, the
     * message string is used as a format with the owner name as its argument.
     */
    public void showPopup(int titleRes, int messageRes, boolean withOwner) {
        buttonPanel.getChildAt(0).setVisibility(View.GONE);
        buttonPanel.getChildAt(1).setVisibility(View.VISIBLE);
        ((TextView) windowLayout.findViewById(R.id.pop_title)).setText(titleRes);
        String s = getString(messageRes);
        if (withOwner)
            s = String.format(s, new Object[]{
                lockSettings.getOwnerName()
            });
        ((TextView) windowLayout.findViewById(R.id.pop_msg)).setText(s);
    }

    final void bindPanelButtons() {
        android.view.View.OnClickListener clickListener = new LockDialogClickListener(this);
        View view = buttonPanel.findViewById(R.id.btn1);
        view.setOnClickListener(clickListener);
        buttonPanel.findViewById(R.id.btn2).setOnClickListener(clickListener);
        buttonPanel.findViewById(R.id.btn3).setOnClickListener(clickListener);
        buttonPanel.findViewById(R.id.btn4).setOnClickListener(clickListener);
        buttonPanel.findViewById(R.id.pop_btn).setOnClickListener(clickListener);
        // The first button is hidden when no owner name is stored.
        if (TextUtils.isEmpty(lockSettings.getOwnerName()))
            view.setVisibility(View.GONE);
    }

    /**
     * Each change posts another delayed run one second later, because earlier posts are not
     * removed.
     */
    public void onMissedCallsChanged(int i, String s) {
        handler.postDelayed(retryRunnable, 1000L);
    }

    @Override
    public void onAppNotificationChanged(int count, String packageName, int flags) {
        // Only updates that carry flag bit 8 reach the notice view.
        if ((flags & 8) != 0 && notifyView != null)
            notifyView.setAppCount(count, packageName);
    }

    /**
     * Showing creates the overlay window once, reattaches rootView if it was removed, and makes
     * the window visible. Hiding removes rootView, so the next show reattaches it. Only with
     * notifyLauncher does a hide set launchPending and broadcast the change.
     */
    void showLock(boolean show, boolean notifyLauncher) {
        if (show) {
            if (windowLayout == null) {
                windowLayout = new FrameLayout(getApplicationContext());
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.format = PixelFormat.RGBA_8888;
                // A window drawn above application windows, filling the screen.
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
                params.gravity = Gravity.TOP | Gravity.LEFT;
                // Not focusable, so key events stay with the activity window, where
                // dispatchKeyEvent filters them.
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
                params.x = 0;
                params.y = 0;
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                ((WindowManager) getApplicationContext().getSystemService("window")).addView(windowLayout, params);
            }
            if (rootView.getParent() == null) {
                android.widget.FrameLayout.LayoutParams childParams = new android.widget.FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                windowLayout.addView(rootView, childParams);
            }
            windowLayout.setVisibility(View.VISIBLE);
            rootView.requestFocus();
        } else if (windowLayout != null) {
            windowLayout.setVisibility(View.GONE);
            windowLayout.removeView(rootView);
            if (notifyLauncher) {
                launchPending = true;
                Intent intent = new Intent("com.talnotor.launcher.activity.changed");
                intent.putExtra("act_extra", 1);
                sendBroadcast(intent);
            }
        }
    }

    public void onSmsCountChanged(int count, String number) {
        // The first argument passed is always 0; only the count from the callback varies.
        notifyView.setSmsCount(0, count);
    }

    /**
     * Full re-entry. It restores the wallpaper if it is gone, shows the overlay, clears the
     * layout's state and its child animations, returns to the main page, and sets the wallpaper
     * rotation: 0 in portrait, -90 otherwise. It then starts the refresh after 100 ms, notifies
     * the launcher, plays the first sound if sound is enabled, and listens for app notifications.
     */
    void enterLock() {
        int i = 0;
        if (lockBackground == null || lockBackground.isRecycled()) {
            loadWallpaper();
            lockLayout.setRenderer(renderer, lockSettings.getTheme());
        }
        scheduleRefresh();
        showLock(true, false);
        needsRefresh = false;
        lockLayout.resetState();
        lockLayout.getChildAt(0).clearAnimation();
        if (lockLayout.getChildCount() > 1)
            lockLayout.getChildAt(1).clearAnimation();
        showMainPage();
        boolean portrait = false;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            portrait = true;
        RotatableBitmapDrawable drawable = renderer;
        if (!portrait)
            i = -90;
        drawable.setRotationDegrees(i);
        handler.postDelayed(refreshRunnable, 100L);
        Intent intent = new Intent("com.talnotor.activity.launcher");
        intent.putExtra("act_extra", 1);
        sendBroadcast(intent);
        if (lockSettings.isSoundEnabled())
            SoundEffectPlayer.getInstance(this).playFirstSound();
        MonitorAppManager.getInstance(this).addListener(this, null);
    }

    /**
     * Stops refreshing and notification listening, then uses the last touch point to find a
     * notice. Child 0 opens the messaging app, child 1 the dialer, and any later child its app's
     * launch intent, after that app's count is reset. Launch failures are printed and ignored, and
     * the activity finishes in every case.
     */
    void launchNotifyTarget() {
        needsRefresh = true;
        handler.removeCallbacks(refreshRunnable);
        if (buttonPanel != null && buttonPanel.getParent() != null)
            windowLayout.removeView(buttonPanel);
        Intent intent = new Intent("com.talnotor.launcher.activity.changed");
        intent.putExtra("act_extra", 1);
        sendBroadcast(intent);
        SoundEffectPlayer.getInstance(this).playSecondSound();
        MonitorAppManager.getInstance(this).removeListener(this);
        View view = notifyView.findViewAt(lockLayout.lastTouchX, lockLayout.lastTouchY);
        if (view != null) {
            int i = notifyView.indexOfChild(view);
            Intent launchIntent = null;
            if (i == 0) {
                launchIntent = new Intent("android.intent.action.MAIN");
                launchIntent.addCategory("android.intent.category.DEFAULT");
                launchIntent.setType("vnd.android-dir/mms-sms");
            } else if (i == 1) {
                launchIntent = new Intent();
                launchIntent.setAction("android.intent.action.CALL_BUTTON");
            } else {
                String s = notifyView.getAppPackage(view);
                if (s != null) {
                    MonitorAppManager.getInstance(this).resetCount(s);
                    launchIntent = getPackageManager().getLaunchIntentForPackage(s);
                    if (launchIntent != null) {
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.setAction("android.intent.action.MAIN");
                        launchIntent.addCategory("android.intent.category.LAUNCHER");
                    }
                }
            }
            if (launchIntent != null)
                try {
                    startActivity(launchIntent);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
        }
        finish();
    }

    /**
     * Swallows HOME, BACK, CALL, ENDCALL, the D-pad keys and center, CAMERA and MENU, so these do
     * not reach the default handling while locked.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case 3:
            case 4:
            case 5:
            case 6:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 27:
            case 82:
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * launchNotifyTarget runs first and already calls finish. The overlay is then hidden without
     * notifying the launcher, the unlock broadcast is sent, and LockResetTask runs 500 ms later.
     */
    void unlockAndExit() {
        launchNotifyTarget();
        moveTaskToBack(true);
        showLock(false, false);
        sendBroadcast(new Intent("com.talnotor.action.screen.unlock"));
        lockLayout.postDelayed(new LockResetTask(this), 500L);
    }

    /**
     * The pending hide task is cancelled as well, so a reading that has already been queued does
     * not act after listening stops.
     */
    public void stopSensorListening() {
        lastSensorValue = -20F;
        if (proximitySensor != null) {
            handler.removeCallbacks(sensorRunnable);
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Turns off the exit transition so the lock disappears without animation.
     */
    public void finish() {
        overridePendingTransition(0, 0);
        super.finish();
    }

    SecureKeyboardListener unlockListener = new UnlockCallback(this);
    KeypadListener slideListener = new EmergencyCallback(this);

    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    public void onAttachedToWindow() {
    }

    /**
     * The password layout is skipped because onResume locks it to portrait.
     */
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (layoutId != R.layout.act_wplock6) {
            boolean portrait = false;
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
                portrait = true;
            renderer.setRotationDegrees(portrait ? 0 : -90);
        }
    }

    /**
     * renderer and the screen size are set before loadWallpaper, which needs both. initViews must
     * come before setRenderer, because it assigns lockLayout.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        // The feature request and flags come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        if (Build.VERSION.SDK_INT >= 19)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
        super.onCreate(bundle);
        lockSettings = new LockScreenHelper(this);
        instance = this;
        layoutId = chooseLayoutId();
        if (isPasswordLayout()) {
            pages = new ArrayList();
            LayoutInflater inflater = LayoutInflater.from(this);
            passwordView = inflater.inflate(R.layout.layout_lockscreen_pwd, null);
            mainLockView = inflater.inflate(R.layout.layout_lockscreen, null);
            pages.add(passwordView);
            pages.add(mainLockView);
        }
        rootView = (ViewGroup) LayoutInflater.from(this).inflate(layoutId, null);
        powerManager = (PowerManager) getSystemService("power");
        // The overlay gets rootView before initViews looks up its children.
        showLock(true, false);
        renderer = new RotatableBitmapDrawable();
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        shortSide = Math.min(screenWidth, screenHeight);
        initViews();
        loadWallpaper();
        needsRefresh = true;
        lockLayout.setRenderer(renderer, lockSettings.getTheme());
        sensorManager = (SensorManager) getSystemService("sensor");
        // Type 8 is the proximity sensor. This returns null on devices without one, and the later
        // sensor calls check for that.
        proximitySensor = sensorManager.getDefaultSensor(8);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        receiverManager.removeListener((ReceiverListener) this);
        MonitorAppManager.getInstance(this).removeListener(this);
        if (renderer != null) {
            lockLayout.setRenderer(null, 0);
            renderer = null;
        }
        // The overlay belongs to the application context's WindowManager, so it must be removed
        // explicitly here.
        if (windowLayout != null) {
            ((WindowManager) getApplicationContext().getSystemService("window")).removeView(windowLayout);
            windowLayout = null;
        }
        // Removes the cached wallpaper entries whose keys contain this activity's tag and the
        // current paper key.
        BitmapCache.evictKeysContaining((new StringBuilder()).append("WPLockAct").append(lockSettings.getPaperKey()).toString());
    }

    /**
     * Reloads the wallpaper and password. If the lock style is unchanged, the views are refreshed
     * in place; otherwise this instance finishes and a new one starts with the new layout.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        loadWallpaper();
        password = lockSettings.getPassword();
        if (chooseLayoutId() == layoutId) {
            View view = lockLayout.getChildAt(0);
            if (view instanceof AlphaLayout)
                ((AlphaLayout) view).setAlpha(255);
            if (isPasswordLayout())
                initSlideController();
            else
                updatePasswordView();
            lockLayout.setRenderer(renderer, lockSettings.getTheme());
        } else {
            finish();
            startActivity(new Intent(this, WPLockAct.class));
        }
    }

    protected void onResume() {
        super.onResume();
        // Orientation 1 is portrait, fixed for the password layout.
        if (layoutId == R.layout.act_wplock6)
            setRequestedOrientation(1);
        resetLauncher();
        if (needsRefresh)
            enterLock();
        else
            handler.postDelayed(refreshRunnable, 100L);
        // The proximity listener is registered only while the screen is on and the setting is
        // enabled.
        boolean screenOn = powerManager.isScreenOn();
        if (proximitySensor != null && screenOn && lockSettings.isProximityEnabled())
            sensorManager.registerListener(this, proximitySensor, 400);
        if (slideController != null)
            slideController.refreshIcons();
    }

    /**
     * A reading above 0.5 schedules the hide task after 300 ms, and each such reading posts
     * another run. A reading at or below 0.5 cancels the pending task and stops listening.
     */
    public void onSensorChanged(SensorEvent event) {
        if (event.values[0] > 0.5F)
            handler.postDelayed(sensorRunnable, 300L);
        else
            stopSensorListening();
    }

    protected void onStop() {
        super.onStop();
        if (proximitySensor != null)
            sensorManager.unregisterListener(this);
        BitmapCache.evictKeysContaining((new StringBuilder()).append("WPLockAct").append(lockSettings.getPaperKey()).toString());
        // Closes the panel. When proximity is off, it also returns to the main page so the next
        // view starts there.
        if (slideController != null) {
            slideController.reset();
            if (!lockSettings.isProximityEnabled())
                showMainPage();
        }
        boolean screenOn = powerManager.isScreenOn();
        // During a call the lock is dismissed completely. Otherwise, with the screen off and no
        // full re-entry pending, the refresh task is cancelled.
        if (isInCall())
            unlockAndExit();
        else if (!screenOn && !needsRefresh)
            handler.removeCallbacks(refreshRunnable);
    }

    /**
     * On losing focus, calls collapse on the status bar service by reflection. If the method is
     * missing or inaccessible, the exception is ignored.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Object statusBar = getSystemService("statusbar");
        if (!hasFocus && statusBar != null)
            try {
                Method method = statusBar.getClass().getMethod("collapse");
                if (method != null)
                    method.invoke(statusBar);
            } catch (Exception exception) {
            }
    }
}
