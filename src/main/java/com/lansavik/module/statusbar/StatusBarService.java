/*
 * Runs as a sticky background service that draws a custom status bar and a pull-down panel as
 * overlay windows and keeps the bar's icons in step with device state. onCreate injects the three
 * configs, adds a one-pixel measuring overlay and the bar window, registers broadcast receivers
 * and a settings observer, and subscribes to two per-SIM signal streams; all of these push numeric
 * state codes into BarStateController. Start intents carry ACTION_* strings that show, hide,
 * remove, lock or unlock the bar, and most of them end by posting refreshBar 100 ms later, which
 * reads the configs to pick colours and visibility. onPanelTouch, expandPanel and collapsePanel
 * size and animate the panel window under panelLock, while signal updates run under
 * transitionLock.
 */
package com.lansavik.module.statusbar;

import android.animation.ValueAnimator;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;

import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.general.utils.NetworkUtils;
import com.lansavik.module.telephony.AppComponent;
import com.lansavik.module.telephony.ComponentFactory;
import com.lansavik.module.lockscreen.activity.StatusBarPanelActivity;
import com.lansavik.module.statusbar.view.MeasureView;
import com.lansavik.module.statusbar.view.StatusBarPanelView;
import com.lansavik.module.statusbar.view.StatusBarView;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.configure.StatusConfig;

import java.lang.reflect.Method;

import rx.android.schedulers.AndroidSchedulers;

public class StatusBarService extends Service {

    /**
     * All three configs are bound under the same name and filled by ServiceLocator.inject in
     * onCreate; refreshBar does nothing while any of them is still null.
     */
    @Bind(name = "configure")
    private LockConfig displayConfig;
    @Bind(name = "configure")
    private StatusConfig statusConfig;
    @Bind(name = "configure")
    private LockConfig2 lockConfig;

    /**
     * Declared as StatusBarController but created in addStatusBar as a StatusBarView, and cast
     * back to View whenever the window is added or removed.
     */
    private StatusBarController barView;
    /**
     * Receives every icon state from the receivers, the signal subscriptions and the update*
     * methods; it is created in addStatusBar, so setupWindows must run before registerReceivers
     * and bindCounters.
     */
    private BarStateController barController;
    private BroadcastReceiver eventReceiver;

    /**
     * Monitor for panelContainer and panelView, shared by touch handling, expand, collapse, every
     * animator frame and onDestroy.
     */
    private Integer panelLock = new Integer(0);

    private MeasureView measureView;
    /**
     * Used here only as a monitor object for synchronized blocks around signal and network
     * updates, never to post work.
     */
    private final Handler transitionLock = new Handler();
    /**
     * Set in the constructor; handleIntent reposts it with a 100 ms delay, and hide and exit
     * remove it so a pending refresh cannot show the bar again.
     */
    public Runnable refreshRunnable;

    /**
     * Posted 400 ms after a lock flag is cleared (extras 2 and 4) to switch measuring back on;
     * every handleIntent call removes a pending copy first, so any new intent within those 400 ms
     * cancels it.
     */
    public Runnable measureEnableRunnable = new Runnable() {
        @Override
        public void run() {
            setMeasureEnable(true);
        }
    };

    /**
     * Set by ACTION_FLAG_STATUS extras 1 and 3 and cleared by 2 and 4; while either is set, hide
     * and exit intents are ignored and refreshBar draws the bar on a transparent background.
     */
    private boolean topLocked, bottomLocked;

    public StatusBarService() {
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                refreshBar();
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {

        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Order matters: inject must come before setupWindows, which reads statusConfig; setupWindows
     * creates barController, which registerReceivers and bindCounters use; updateSignalState needs
     * the component made in bindCounters.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        ServiceLocator.inject(this);
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        setupWindows();
        registerReceivers();
        bindCounters();

        updateSignalState();
    }

    /**
     * Builds a new component, tells the controller whether it has two SIMs, and subscribes to both
     * slot signal streams with delivery on the main thread. It runs again on every SIM state
     * change after the old streams are stopped, so each call replaces the component and its
     * subscriptions.
     */
    private void bindCounters() {
        component = ComponentFactory.create(this);
        component.attach(this);
        barController.setDualSim(component.isDualSim());
        component.getFirstSignal().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                onLevel((Integer) o);
            }

            public void onLevel(Integer level) {
                // Airplane mode keeps its own indicator; otherwise only this slot and the network
                // type are updated.
                synchronized (transitionLock) {
                    if (isAirplaneModeOn()) {
                        return;
                    }
                    updateNetworkType();
                    barController.setFirstSimSignal(level);
                }
            }
        });

        // Same handling as the first slot, but the level goes to the second SIM icon.
        component.getSecondSignal().observe().observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                onLevel((Integer) o);
            }

            public void onLevel(Integer level) {
                synchronized (transitionLock) {
                    if (isAirplaneModeOn()) {
                        return;
                    }
                    updateNetworkType();
                    barController.setSecondSimSignal(level);
                }
            }
        });
    }

    /**
     * With START_STICKY the system may restart the service and deliver a null intent, which
     * handleIntent ignores.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        handleIntent(intent);
        return START_STICKY;
    }

    /**
     * Panel actions return at once without a refresh; show and flag actions fall through to the
     * delayed refresh at the end; hide and exit act immediately; any other action is dropped.
     */
    private void handleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        if(barView == null) {
            return;
        }

        String action = intent.getAction();
        Logger.get().debug(action);

        // Clears a pending measure-enable so only the latest unlock can re-enable measuring.
        mainHandler.removeCallbacks(measureEnableRunnable);
        switch(action) {

            case "com.lansavik.module.statusbar.ACTION_SHOW_BAR_PANEL":
                expandPanel();
                return;
            case "com.lansavik.module.statusbar.ACTION_HIDE_BAR_PANEL":
                collapsePanel();
                return;
            case "com.lansavik.module.statusbar.ACTION_SHOW_BAR":
                break;
            case "com.lansavik.module.statusbar.ACTION_HIDE_BAR":
                // A locked bar cannot be hidden; the intent is dropped without a refresh.
                if (bottomLocked || topLocked) {
                    return;
                }
                mainHandler.removeCallbacks(refreshRunnable);
                barView.hide();
                return;
            case "com.lansavik.module.statusbar.ACTION_EXIT_BAR":
                if (bottomLocked || topLocked) {
                    return;
                }
                mainHandler.removeCallbacks(refreshRunnable);
                barView.hide();
                // Removes the bar window before stopping; onDestroy later checks getParent, so the
                // view is not removed twice.
                View view = (View) barView;
                if (view.getParent() != null) {
                    windowManager.removeView(view);
                }
                stopSelf();
                return;
            case "com.lansavik.module.statusbar.ACTION_FLAG_STATUS":
                // Extras: 1 locks the top, 2 releases it, 3 locks the bottom, 4 releases it; 0 or
                // any other value only triggers a refresh. A repeated lock returns early: two
                // extra-1 intents set topLocked and schedule one refresh, and the second does
                // nothing.
                int extra = intent.getIntExtra("com.lansavik.module.statusbar.EXTRA_FLAG", 0);
                Logger.get().debug(extra);
                if (extra == 1) {
                    if (!topLocked) {
                        topLocked = true;
                    }
                    else {
                        return;
                    }
                }
                else if (extra == 2) {
                    topLocked = false;

                    mainHandler.postDelayed(measureEnableRunnable, 400);
                }
                else if (extra == 3) {
                    if (!bottomLocked) {
                        bottomLocked = true;
                    }
                    else {
                        return;
                    }
                }
                else if ( extra == 4) {
                    bottomLocked = false;

                    mainHandler.postDelayed(measureEnableRunnable, 400);
                }
                break;
            default:
                return;
        }
        // Removing before posting coalesces bursts: three accepted intents within 100 ms lead to a
        // single refreshBar call.
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.postDelayed(refreshRunnable, 100);
    }

    /**
     * When isAutoHide() is false the bar is hidden; otherwise the lock flags choose the colours.
     * Top lock shows the bar only if lockConfig allows it, bottom lock uses a transparent
     * background, and the unlocked case paints the configured colour. Measuring is turned off in
     * both locked cases.
     */
    private void refreshBar() {

        if (statusConfig == null || displayConfig == null || lockConfig == null) {
            return;
        }

        boolean autoHide = statusConfig.isAutoHide();
        int during = statusConfig.getDuring();
        boolean specSize = statusConfig.isSpecSize();

        int iconColor = displayConfig.getStatusBarColor();
        // True only when the configured bar colour is white; passed as the icon colour flag,
        // except under a top lock where false is always used.
        boolean dark = iconColor == Color.WHITE;

        if (!autoHide) {
            barView.hide();
        }
        else {
            Logger.get().debug(topLocked + " " + bottomLocked);
            if (topLocked) {
                if (!lockConfig.isShowOnLock()) {
                    barView.hide();
                    return;
                }
                else {
                    setMeasureEnable(false);
                    barView.setBgColor(Color.TRANSPARENT);
                    barView.setIconColor(false);
                }
            }
            else if (bottomLocked) {
                setMeasureEnable(false);
                barView.setBgColor(Color.TRANSPARENT);
                barView.setIconColor(dark);
            }
            else {
                barView.setBgColor(iconColor);
                barView.setIconColor(dark);
            }
            // getDuring is in seconds: 3 becomes 3000 ms. A negative value passes true as the
            // second layout option, so -1 gives setDuring(-1000) and setLayoutOptions(specSize,
            // true).
            barView.setDuring(during * 1000);
            barController.setLayoutOptions(specSize, !(during >= 0));
            barView.show();
        }
    }

    /**
     * The window manager is fetched once and reused. The bar stays hidden after setup unless
     * statusConfig's mode equals "1"; with no statusConfig it is left as created.
     */
    private void setupWindows() {

        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        addMeasureView();
        addStatusBar();

        if (statusConfig != null && !TextUtils.equals(statusConfig.getMode(), "1")) {
            barView.hide();
        }
    }

    /**
     * Creates the view and the controller only on the first call, then returns early if the view
     * is already attached, so repeated calls never add a second window. The window spans the full
     * width at the top with the height from LocalDisplay.obtainBarHeight and never takes focus; if
     * addView throws the error is only printed.
     */
    private void addStatusBar() {

        StatusBarView statusBar = (StatusBarView) barView;

        if (barView == null) {
            statusBar = new StatusBarView(this);
            barView = statusBar;

            // 6 dp of horizontal padding on each side; no vertical padding.
            int padding = LocalDisplay.dp2px(6);
            statusBar.setPadding(padding, 0, padding, 0);

            if (barController == null) {
                barController = new BarStateController();
                barController.setStatusViews(statusBar.getStatusViews());
            }
        }
        if (barView == null) {
            return;
        }
        if (statusBar.getParent() != null || statusBar.getWindowToken() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = LocalDisplay.obtainBarHeight();
        params.gravity = Gravity.START | Gravity.TOP;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
        params.format = PixelFormat.TRANSPARENT;
        try {
            windowManager.addView(statusBar, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Direction of the last move: 1 when the finger went down the screen, -1 when it went up, 0
     * when it stayed; onPanelTouch uses it on release to choose where the panel settles.
     */
    private int panelGestureDirection;
    private int touchStartY;
    private int touchLastY;
    private WindowManager windowManager;
    private LinearLayout panelContainer;
    private StatusBarPanelView panelView;
    private TelephonyManager telephonyManager;
    AppComponent component;

    /**
     * With true, builds a full-screen container window holding a hidden panel view and returns
     * true; it returns false if a container already exists. With false, releases the panel,
     * removes the window while ignoring errors, clears both fields and returns false. Callers hold
     * panelLock.
     */
    private boolean togglePanel(boolean show) {

        if (show) {

            if (panelContainer != null) {
                return false;
            }
            panelContainer = new LinearLayout(this);
            panelContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            panelView = new StatusBarPanelView(this);
            // Stays GONE until the caller sizes it to 50 dp and makes it visible.
            panelView.setVisibility(View.GONE);
            panelContainer.addView(panelView, params);
            WindowManager.LayoutParams winParams = new WindowManager.LayoutParams();
            winParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            winParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            winParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            winParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_DITHER | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
            winParams.format = PixelFormat.TRANSPARENT;
            try {
                windowManager.addView(panelContainer, winParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        else {
            if (panelContainer != null) {
                panelView.release();
                try {
                    panelContainer.removeAllViews();
                } catch (Exception e) {
                }
                try {
                    windowManager.removeView(panelContainer);
                } catch (Exception e) {
                }
                panelView = null;
                panelContainer = null;
            }
        }
        return false;
    }

    public boolean isPanelShown() {

        boolean shown = false;
        synchronized (panelLock) {
            shown = panelContainer != null;
        }
        return shown;
    }

    /**
     * Heights follow the raw screen Y of the finger. DOWN opens the panel at 50 dp; MOVE sets the
     * height to Y but never below 50 dp; UP or CANCEL animates open to the container height after
     * a downward move, shut after an upward one, and with no last movement shuts only if Y is
     * under 100 dp or the touch began below the bar. Example at 3x density: released at Y 250 px
     * (under 300) shuts; released at 600 after starting at 20 opens. Every event is consumed.
     */
    public boolean onPanelTouch(MotionEvent event) {

        int y = (int) event.getRawY();
        int action = event.getAction();
        synchronized (panelLock) {
            // Without a panel only DOWN is handled; stray MOVE or UP events are consumed and
            // ignored.
            if (panelContainer == null && action != MotionEvent.ACTION_DOWN) {
                return true;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = y;
                    touchLastY = y;
                    panelGestureDirection = 0;
                    if (togglePanel(true)) {
                        ViewGroup.LayoutParams params = panelView.getLayoutParams();
                        params.height = LocalDisplay.dp2px(50);
                        panelView.setLayoutParams(params);
                        panelView.setVisibility(View.VISIBLE);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (touchLastY < y) {
                        panelGestureDirection = 1;
                    }
                    else if (touchLastY > y) {
                        panelGestureDirection = -1;
                    }
                    else {
                        panelGestureDirection = 0;
                    }
                    touchLastY = y;
                    if (y <= LocalDisplay.dp2px(50)) {
                        y = LocalDisplay.dp2px(50);
                    }
                    ViewGroup.LayoutParams params = panelView.getLayoutParams();
                    params.height = y;
                    panelView.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    switch (panelGestureDirection) {
                        case 1:
                            animatePanelHeight(y, panelContainer.getHeight());
                            break;
                        case 0:
                            if (y < LocalDisplay.dp2px(100) || touchStartY > LocalDisplay.obtainBarHeight()) {
                                animatePanelHeight(y, 0);
                            }
                            else {
                                animatePanelHeight(y, panelContainer.getHeight());
                            }
                            break;
                        case -1:
                            animatePanelHeight(y, 0);
                            break;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Animates from the current height down to 0, which tears the panel down; a height of 0 from
     * an unlaid view is replaced by 1 so the animation still runs to 0.
     */
    private void collapsePanel() {

        synchronized (panelLock) {
            if (panelView == null) {
                return;
            }
            animatePanelHeight(panelView.getHeight() > 0 ? panelView.getHeight() : 1, 0);
        }
    }

    /**
     * Does nothing if a panel already exists; otherwise opens it at 50 dp and animates it to the
     * full screen height.
     */
    private void expandPanel() {

        synchronized (panelLock) {

            if (panelView != null) {
                return;
            }
            if (!togglePanel(true)) {
                return;
            }
            ViewGroup.LayoutParams params = panelView.getLayoutParams();
            params.height = LocalDisplay.dp2px(50);
            panelView.setLayoutParams(params);
            panelView.setVisibility(View.VISIBLE);
            animatePanelHeight(params.height, LocalDisplay.getScreenHeight());
        }
    }

    /**
     * Runs for 300 ms with an accelerating curve; each frame, under panelLock, sets the panel
     * height if the panel still exists. Reaching 0 with a target of 0 removes the panel and
     * broadcasts the lockscreen ACTION_EXIT; reaching a nonzero target starts
     * StatusBarPanelActivity in a new task. Frames after teardown do nothing.
     */
    private void animatePanelHeight(int start, final int to) {

        ValueAnimator animator = ValueAnimator.ofInt(start, to);
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                synchronized (panelLock) {
                    if (panelContainer != null) {

                        ViewGroup.LayoutParams params = panelView.getLayoutParams();
                        params.height = value;
                        panelView.setLayoutParams(params);
                        if (value == 0 && to == 0) {
                            togglePanel(false);
                            Intent hide = new Intent("com.lansavik.module.lockscreen.ACTION_EXIT");
                            sendBroadcast(hide);
                        }
                        else if (value == to) {
                            try {
                                Intent intent = new Intent(getBaseContext(), StatusBarPanelActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        });
        animator.start();
    }

    /**
     * Bound to the main looper, so the runnables posted from handleIntent run on the UI thread
     * whatever thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Adds a 1 px wide, full-height overlay at the top centre that never takes focus; it is
     * created once and skipped if already attached, and a failed add is only logged.
     */
    private void addMeasureView() {

        Logger.get().trace();
        if (measureView == null) {
            measureView = new MeasureView(this);
        }
        if (measureView.getParent() != null) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.width = 1;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        try {
            windowManager.addView(measureView, params);
        } catch (Exception e) {
            Logger.get().error(e);
        }
    }

    /**
     * Does nothing while the measuring view is not attached to a window.
     */
    private void setMeasureEnable(boolean enabled) {

        Logger.get().debug(enabled);
        if (measureView == null || measureView.getParent() == null) {
            return;
        }
        measureView.setMeasureEnable(enabled);
    }

    /**
     * Pending handler work is cleared first so no refresh, measure toggle or delayed signal update
     * runs during teardown. One unregisterReceiver call removes the receiver from every filter it
     * was registered with; then the observer, both signal streams, the panel and the two overlay
     * windows are released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        delayedHandler.removeCallbacksAndMessages(null);
        mainHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(eventReceiver);
        getContentResolver().unregisterContentObserver(settingsObserver);
        component.getFirstSignal().stop();
        component.getSecondSignal().stop();
        synchronized (panelLock) {
            togglePanel(false);
        }
        if (measureView != null && measureView.getParent() != null) {
            try {
                windowManager.removeView(measureView);
            } catch (Exception e) {
                Logger.get().error(e);
            }
        }
        if (barView != null && ((View) barView).getParent() != null) {
            windowManager.removeView((View) barView);
        }
    }

    /**
     * Dispatches on the broadcast action and turns each event into a numeric state code or flag
     * for the controller.
     */
    public class BarEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

                // While charging the level sent is 200 instead of the percentage, but the text
                // always shows the real level: 80 while charging sends 200 and "80%".
                int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

                // 充电状态
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    barController.setBatteryLevel(200);
                }
                else {
                    barController.setBatteryLevel(level);
                }
                barController.setBatteryText(level + "%");
            }
            else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Each connectivity change restarts a 5 s timer for message 0, so a full signal
                // refresh happens once, 5 s after the last change; a non-Wi-Fi network sets the
                // Wi-Fi code 50 at once.
                delayedHandler.removeMessages(0);
                delayedHandler.sendEmptyMessageDelayed(0, 5000);
                if (!isWifiNetwork()) {
                    barController.setWifiLevel(50);
                }
            }
            else if (action.startsWith("android.net.wifi.")) {
                // Wi-Fi turned off sends 50; otherwise the RSSI is mapped to a level from 0 to 39,
                // and a runtime failure is logged and leaves the icon unchanged.
                if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION) && intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0) == WifiManager.WIFI_STATE_DISABLED) {
                    barController.setWifiLevel(50);
                }
                else {
                    WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
                    int wifiState = -1;
                    try {
                        wifiState = WifiManager.calculateSignalLevel(wifiManager.getConnectionInfo().getRssi(), 40);
                        Logger.get().info("wifi信号：" + wifiState);
                        barController.setWifiLevel(wifiState);
                    }
                    catch (RuntimeException e) {
                        Logger.get().error(e);
                    }
                }
            }
            else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                // Codes sent: normal 30, vibrate 10, silent 20.
                int mode = 30;
                if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                    mode = 10;
                }
                else if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                    mode = 20;
                }
                barController.setRingerMode(mode);
            }
            else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                updateSignalState();
            }
            else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // The headset broadcast's "state" extra is 1 when plugged in.
                barController.setHeadsetPlugged(intent.getIntExtra("state", 0) == 1);
            }
            else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                updateBluetoothState();
            }
            else if (action.equals("android.intent.action.SIM_STATE_CHANGED")) {
                // A SIM change stops the old streams before bindCounters replaces them, then
                // reloads every slot's state.
                component.getFirstSignal().stop();
                component.getSecondSignal().stop();
                bindCounters();
                updateSignalState();
            }
        }
    }

    /**
     * One receiver is registered under several filters. Current values for mobile data, Wi-Fi,
     * headset, Bluetooth and GPS are read right away so the icons are correct before any broadcast
     * arrives; ACTION_BATTERY_CHANGED is a sticky broadcast, so the battery icon gets the current
     * value as soon as it is registered.
     */
    private void registerReceivers() {

        eventReceiver = new BarEventReceiver();

        // 注册电池接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(eventReceiver, filter);

        // 注册移动数据开关
        boolean dataOpen = Settings.Secure.getInt(getContentResolver(), "mobile_data", 1) == 1;
        if (!dataOpen) {
            barController.setMobileNetwork(50);
        }

        // 网络状态改变
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(eventReceiver, filter);
        updateMobileDataState();

        // wifi状态改变
        filter = new IntentFilter();
        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        registerReceiver(eventReceiver, filter);

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        // dataOpen is reused here and holds true when Wi-Fi is disabled.
        dataOpen = !wifiManager.isWifiEnabled();
        if (dataOpen) {
            barController.setWifiLevel(50);
        }

        // 情景模式
        filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        registerReceiver(eventReceiver, filter);

        // 注册飞行模式状态改变
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(eventReceiver, filter);

        // 注册耳机插拔
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(eventReceiver, filter);
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        boolean plugged = audioManager.isWiredHeadsetOn();
        barController.setHeadsetPlugged(plugged);

        // 蓝牙状态
        filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(eventReceiver, filter);
        updateBluetoothState();

        // GPS 状态
        filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(eventReceiver, filter);
        updateGpsState();
        // Each change to the allowed location providers reruns updateGpsState through
        // settingsObserver.
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED), false, settingsObserver);

        // 注册sim卡状态改变
        filter = new IntentFilter();
        filter.addAction("android.intent.action.SIM_STATE_CHANGED");
        registerReceiver(eventReceiver, filter);
    }

    private final ContentObserver settingsObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            updateGpsState();
        }
    };

    /**
     * GPS counts as enabled only when the GPS provider reports enabled; any exception leaves it
     * false.
     */
    private void updateGpsState() {

        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean open = false;
        try {
            open = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Logger.isDebug()) {
            Logger.get().info("GPS 开关: " + open);
        }
        barController.setGpsEnabled(open);
    }

    /**
     * Without a Bluetooth adapter the icon is left unchanged; only STATE_ON counts as enabled, so
     * the turning-on and turning-off states show as off.
     */
    private void updateBluetoothState() {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        barController.setBluetoothEnabled(adapter.getState() == BluetoothAdapter.STATE_ON);
    }

    /**
     * Calls the hidden getMobileDataEnabled through reflection; any failure leaves enabled false.
     * It only ever sets the off code 50 and never an on value.
     */
    private void updateMobileDataState() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        boolean enabled = false;
        try {
            Class<?> managerClass = Class.forName(connectivityManager.getClass().getName());
            Method method = managerClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true);
            enabled = (Boolean) method.invoke(connectivityManager);
        } catch (Exception e) {
        }
        if (!enabled) {
            barController.setMobileNetwork(50);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the thread that constructs the
     * service; any message, including the debounced message 0, triggers updateSignalState.
     */
    private Handler delayedHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            updateSignalState();
        }
    };

    /**
     * In airplane mode the first slot shows code 60, the network shows 50 and the bar switches to
     * one SIM. Otherwise each slot's SIM state comes from the component for two SIMs or from
     * TelephonyManager for one, then the network type is refreshed.
     */
    private void updateSignalState() {

        synchronized (transitionLock) {
            if (isAirplaneModeOn()) {
                barController.setFirstSimSignal(60);
                barController.setMobileNetwork(50);

                barController.setDualSim(false);
            }
            else {
                barController.setDualSim(component.isDualSim());
                if (component.isDualSim()) {
                    updateSimSignal(component.getSimState(0), 0);
                    updateSimSignal(component.getSimState(1), 1);
                }
                else {
                    updateSimSignal(telephonyManager.getSimState(), 0);
                }
                updateNetworkType();
            }
        }
    }

    /**
     * Codes sent: LTE 40, 3G 30, HSPA 20, 2G 10, and 50 for any other type or when mobile data is
     * not connected. Example: connected on HSDPA sends 20.
     */
    private void updateNetworkType() {

        int networkType = telephonyManager.getNetworkType();
        if (isMobileConnected()) {
            if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
                barController.setMobileNetwork(40);
            }
            // 3G接入网络
            else if (networkType == TelephonyManager.NETWORK_TYPE_UMTS || networkType == TelephonyManager.NETWORK_TYPE_EVDO_0 || networkType == TelephonyManager.NETWORK_TYPE_EVDO_A || networkType == TelephonyManager.NETWORK_TYPE_EVDO_B || networkType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                barController.setMobileNetwork(30);
            }
            // HSPA接入网络
            else if (networkType == TelephonyManager.NETWORK_TYPE_HSPA || networkType == TelephonyManager.NETWORK_TYPE_HSDPA || networkType == TelephonyManager.NETWORK_TYPE_HSPAP || networkType == TelephonyManager.NETWORK_TYPE_HSUPA) {
                barController.setMobileNetwork(20);
            }
            // 2G接入网络
            else if (networkType == TelephonyManager.NETWORK_TYPE_GPRS || networkType == TelephonyManager.NETWORK_TYPE_EDGE || networkType == TelephonyManager.NETWORK_TYPE_CDMA || networkType == TelephonyManager.NETWORK_TYPE_IDEN || networkType == TelephonyManager.NETWORK_TYPE_1xRTT) {
                barController.setMobileNetwork(10);
            }
            else {
                barController.setMobileNetwork(50);
            }
        }
        else {
            barController.setMobileNetwork(50);
        }
    }

    /**
     * 设置sim卡图标未收信号还是无sim卡
     * 
     * @param state
     * @param sim
     */
    private void updateSimSignal(int state, int sim) {

        // Codes: absent 70, PIN, PUK or network locked 80, ready 30, any other state 90. Slot 1
        // goes to the second icon and any other index to the first: READY on slot 1 sends
        // setSecondSimSignal(30).
        int level = 90;
        switch (state) {
            case TelephonyManager.SIM_STATE_ABSENT:
                level = 70;
                break;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                level = 80;
                break;
            case TelephonyManager.SIM_STATE_READY:
                level = 30;
                break;
        }
        if (sim == 1) {
            barController.setSecondSimSignal(level);
        }
        else {
            barController.setFirstSimSignal(level);
        }
    }

    private boolean isWifiNetwork() {
        return NetworkUtils.getNetworkType(getApplicationContext()) == ConnectivityManager.TYPE_WIFI;
    }

    // 判断是否为飞行模式
    public boolean isAirplaneModeOn() {
        // Reads the Settings.Global key on API 17 and later and the Settings.System key before
        // that; a missing value or any exception counts as off.
        boolean isOn = false;
        try {
            if (Build.VERSION.SDK_INT >= 17) {
                isOn = Settings.System.getInt(getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1;
            }
            else {
                isOn = Settings.System.getInt(getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) == 1;
            }
        } catch (Exception e) {
        }
        return isOn;
    }

    public boolean isMobileConnected() {
        // A missing mobile NetworkInfo makes the call throw, which is caught, so it reads as not
        // connected.
        boolean connected = false;
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            connected = info.isConnected();
        } catch (Exception e) {
        }
        return connected;
    }
}
