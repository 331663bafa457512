/*
 * Drives the lock screen's pull-down panel: it looks up the views, sizes the two icon rows from
 * the screen width, and routes clicks and seek-bar changes to Wi-Fi, Bluetooth, silent mode,
 * auto-rotation, flashlight, brightness and shortcut-app launches. After a toggle, an update
 * method redraws its icon from cached bitmaps and, when a click has set hintPending, fades out a
 * status hint whose end HintFadeListener handles. SlidePreDrawListener fills initialized,
 * slideHeight and topBarHeight on the first pre-draw pass. setPanelOpen and reset reuse those
 * values to scroll the slide layout, so before that pass they scroll to offset 0.
 */
package com.talnotor.screenlock;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.common.util.ToastUtils;
import com.app.common.util.ViewUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.SimpleFlashlight;
import com.lx.launcher.async.SystemSettingsHelper;
import com.lx.launcher.db.DatabaseHelper;
import com.lx.launcher.view.MyViewPager;

import java.net.URISyntaxException;

/**
 * Controller for the lock screen's slide panel: quick toggles, shortcut
 * buttons and seek bars.
 */
public class QuickPanelView implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    // ------------------------------------------------------------------
    // External collaborators
    // ------------------------------------------------------------------
    private WPLockAct activity;
    /**
     * The same activity object as activity, held as a Context for system services, resources and
     * string lookups.
     */
    private Context context;

    SlideLinearLayout slideLayout;
    public MyViewPager pager;
    /**
     * Set by SlidePreDrawListener after its first measurement, so later pre-draw passes do not
     * measure or scroll again.
     */
    boolean initialized;
    /**
     * These three stay 0 until SlidePreDrawListener measures them. slideHeight is the sum of the
     * measured heights of the slide layout's first two children.
     */
    int bottomPadding;
    int topBarHeight;
    int slideHeight;
    ImageView slideDownIcon;
    ImageView cameraSlideIcon;
    private ImageView orientationIcon;
    private ImageView highLightIcon;
    private ImageView lowLightIcon;
    private ImageView timerIcon;
    private ImageView calculatorIcon;
    private ImageView cameraIcon;
    private ImageView flashlightIcon;
    private ImageView silentIcon;
    private ImageView wifiIcon;
    private ImageView bluetoothIcon;
    private ImageView noDisturbIcon;
    private ImageView highVolIcon;
    private ImageView lowVolIcon;
    private ImageView prevIcon;
    private ImageView playIcon;
    private ImageView nextIcon;
    private TextView timeText;
    private TextView totalTimeText;
    private SeekBar lightSeekBar;
    private SeekBar musicSeekBar;
    private SeekBar volumeSeekBar;
    private SurfaceView lightSurface;
    /**
     * Also cleared by HintFadeListener when the hint fade ends.
     */
    TextView tipsText;
    UnlockView unlockView;
    LinearLayout dateLayout;

    /**
     * Built in initViews around lightSurface and queried through isOff by the flashlight click and
     * icon update.
     */
    private SimpleFlashlight flashlightHelper;
    private WifiManager wifiManager;
    private BluetoothAdapter bluetoothAdapter;
    private PackageManager packageManager;

    // ------------------------------------------------------------------
    // State
    // ------------------------------------------------------------------
    private int screenWidth;
    /**
     * Multiplies the base icon sizes of 55 px for the top row and 50 px for the bottom row, chosen
     * by computeScale from screenWidth.
     */
    private float scale;
    /**
     * Set true by a toggle click and cleared by showHint, so one click yields one hint and the
     * updates run from refreshIcons show none.
     */
    private boolean hintPending;
    /**
     * Last value passed to setSlideMode; 0 after initViews and after every setPanelOpen.
     */
    private int slideMode;

    /**
     * Milliseconds: 1000 by default and 500 on screens at least 1080 px wide.
     */
    int animDuration = 1000;

    public QuickPanelView(WPLockAct hostActivity, View contentView, MyViewPager viewPager) {
        this.activity = hostActivity;
        this.context = hostActivity;
        this.pager = viewPager;

        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        packageManager = context.getPackageManager();

        // screenWidth must be set before computeScale and initViews, since both read it.
        screenWidth = AnallApp.getInstance().getScreenInfo().getWidth();
        scale = computeScale();
        if (screenWidth >= 1080) {
            animDuration = 500;
        }

        // Runs last because it needs scale, screenWidth and the system services set above.
        initViews(contentView);
    }

    private void initViews(View root) {
        unlockView = (UnlockView) root.findViewById(R.id.tv_unlock);
        slideLayout = (SlideLinearLayout) root.findViewById(R.id.ll_switch);
        dateLayout = (LinearLayout) root.findViewById(R.id.ll_date);

        slideLayout.setValue(this);
        // Heights are still zero during construction, so measuring is deferred to the first
        // pre-draw pass, once layout has run.
        ViewTreeObserver observer = slideLayout.getViewTreeObserver();
        observer.addOnPreDrawListener(new SlidePreDrawListener(this, root));

        slideDownIcon = (ImageView) root.findViewById(R.id.iv_slide_down);
        cameraSlideIcon = (ImageView) root.findViewById(R.id.iv_camera_slide);
        silentIcon = (ImageView) root.findViewById(R.id.iv_silent_mode);
        wifiIcon = (ImageView) root.findViewById(R.id.iv_wifi);
        bluetoothIcon = (ImageView) root.findViewById(R.id.iv_bluetooth);
        noDisturbIcon = (ImageView) root.findViewById(R.id.iv_nodisturb);
        orientationIcon = (ImageView) root.findViewById(R.id.iv_orientation);
        lowLightIcon = (ImageView) root.findViewById(R.id.iv_lowlight);
        highLightIcon = (ImageView) root.findViewById(R.id.iv_highlight);
        prevIcon = (ImageView) root.findViewById(R.id.iv_pre);
        playIcon = (ImageView) root.findViewById(R.id.iv_play);
        nextIcon = (ImageView) root.findViewById(R.id.iv_next);
        lowVolIcon = (ImageView) root.findViewById(R.id.iv_lowvol);
        highVolIcon = (ImageView) root.findViewById(R.id.iv_highvol);
        flashlightIcon = (ImageView) root.findViewById(R.id.iv_flashlight);
        timerIcon = (ImageView) root.findViewById(R.id.iv_timer);
        calculatorIcon = (ImageView) root.findViewById(R.id.iv_calculator);
        cameraIcon = (ImageView) root.findViewById(R.id.iv_camera);
        timeText = (TextView) root.findViewById(R.id.tv_time);
        totalTimeText = (TextView) root.findViewById(R.id.tv_total_time);
        lightSeekBar = (SeekBar) root.findViewById(R.id.sb_light);
        musicSeekBar = (SeekBar) root.findViewById(R.id.sb_music);
        volumeSeekBar = (SeekBar) root.findViewById(R.id.sb_volume);
        lightSurface = (SurfaceView) root.findViewById(R.id.light_sv);
        tipsText = (TextView) root.findViewById(R.id.tv_tips);

        flashlightHelper = new SimpleFlashlight(lightSurface);

        // Space out the lower shortcut row.
        View shortcutRow = root.findViewById(R.id.ll_app);
        LinearLayout.LayoutParams rowParams = (LinearLayout.LayoutParams) shortcutRow.getLayoutParams();
        // The bottom margin scales from 30 px at a width of 480: 45 px at 720 and 67 px at 1080
        // under integer division.
        rowParams.setMargins(0, 0, 0, screenWidth * 30 / 480);
        shortcutRow.setLayoutParams(rowParams);

        // Fit the two icon rows to the screen width with symmetric margins.
        int topIconSize = (int) (55.0f * scale);
        LinearLayout.LayoutParams topIconParams = ViewUtils.createLinearParams(topIconSize, topIconSize);
        int topMargin = (int) ((float) screenWidth - (float) (topIconParams.width * 4) - ViewUtils.dipToPx(context, 20.0f) * 2.0f);
        int gap = topMargin / 6;
        flashlightIcon.setLayoutParams(applyMargins(topIconParams, 0, gap));
        timerIcon.setLayoutParams(applyMargins(topIconParams, gap, gap));
        calculatorIcon.setLayoutParams(applyMargins(topIconParams, gap, gap));
        cameraIcon.setLayoutParams(applyMargins(topIconParams, gap, gap));

        // Same scheme with a 50 px base, giving 53 px icons at a width of 720.
        int bottomIconSize = (int) (50.0f * scale);
        LinearLayout.LayoutParams bottomIconParams = ViewUtils.createLinearParams(bottomIconSize, bottomIconSize);
        int bottomMargin = (int) ((float) screenWidth - (float) (bottomIconParams.width * 4) - ViewUtils.dipToPx(context, 20.0f) * 2.0f);
        int bottomGap = bottomMargin / 6;
        silentIcon.setLayoutParams(applyMargins(bottomIconParams, 0, bottomGap));
        wifiIcon.setLayoutParams(applyMargins(bottomIconParams, bottomGap, bottomGap));
        bluetoothIcon.setLayoutParams(applyMargins(bottomIconParams, bottomGap, bottomGap));
        orientationIcon.setLayoutParams(applyMargins(bottomIconParams, bottomGap, bottomGap));

        unlockView.setValue(context.getString(R.string.slide_to_unlock));
        // refreshIcons runs with hintPending false, so it sets icons from the current system state
        // without showing any hint.
        setSlideMode(0);
        refreshIcons();

        // Set before the listeners are attached at the end of this method, so this initial value
        // does not reach onProgressChanged and is not written back as brightness.
        lightSeekBar.setProgress(SystemSettingsHelper.getBrightness(context));
        timeText.setText("00:00");
        totalTimeText.setText("00:00");

        silentIcon.setOnClickListener(this);
        wifiIcon.setOnClickListener(this);
        bluetoothIcon.setOnClickListener(this);
        noDisturbIcon.setOnClickListener(this);
        orientationIcon.setOnClickListener(this);
        flashlightIcon.setOnClickListener(this);
        timerIcon.setOnClickListener(this);
        calculatorIcon.setOnClickListener(this);
        cameraIcon.setOnClickListener(this);
        prevIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        nextIcon.setOnClickListener(this);
        lightSeekBar.setOnSeekBarChangeListener(this);
        musicSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar.setOnSeekBarChangeListener(this);
    }

    /**
     * Returns a copy of the given params. Only the horizontal margins are set.
     */
    private LinearLayout.LayoutParams applyMargins(LinearLayout.LayoutParams params, int left, int right) {
        // A fresh LayoutParams per call gives each icon its own margins; passing one shared
        // instance would leave every icon with whatever margins were set last.
        LinearLayout.LayoutParams copy = new LinearLayout.LayoutParams(params.width, params.height, params.weight);
        copy.gravity = params.gravity;
        copy.setMargins(left, 0, right, 0);
        return copy;
    }

    /** Brief status label fading out after a toggle action. */
    private void showHint(String message) {
        // Without a pending click the call does nothing, so state refreshes stay silent.
        if (hintPending) {
            hintPending = false;
            slideDownIcon.setVisibility(View.GONE);
            tipsText.setText(message);
            // Fades the tip to 0.1 alpha over 3 s. HintFadeListener then shows the slide icon
            // again and empties the text.
            AlphaAnimation fade = new AlphaAnimation(1.0f, 0.1f);
            fade.setDuration(3000L);
            fade.setAnimationListener(new HintFadeListener(this));
            tipsText.startAnimation(fade);
        }
    }

    private void updateWifi(int hint) {
        // A hint of -1 reads the live adapter state; 1 or 0 forces on or off. onClick passes the
        // state it requested, so the icon does not depend on when the adapter finishes switching.
        boolean enabled = (hint == -1) ? wifiManager.isWifiEnabled() : (hint == 1);
        if (enabled) {
            wifiIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_wifi_foc, 108, 108, false));
            showHint(String.format(context.getString(R.string.wlan), context.getString(R.string.msg_open)));
        } else {
            wifiIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_wifi_nor, 108, 108, false));
            showHint(String.format(context.getString(R.string.wlan), context.getString(R.string.msg_close)));
        }
    }

    private void updateSilentMode() {
        if (SystemSettingsHelper.isSilentMode(context)) {
            silentIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_bell_foc, 108, 108, false));
            showHint(String.format(context.getString(R.string.silent_mode), context.getString(R.string.msg_open)));
        } else {
            silentIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_bell_nor, 108, 108, false));
            showHint(String.format(context.getString(R.string.silent_mode), context.getString(R.string.msg_close)));
        }
    }

    private void updateBluetooth(int hint) {
        // Same hint convention as updateWifi.
        boolean enabled = (hint == -1) ? bluetoothAdapter.isEnabled() : (hint == 1);
        if (enabled) {
            bluetoothIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_bluetooth_foc, 108, 108, false));
            showHint(String.format(context.getString(R.string.bluetooth), context.getString(R.string.msg_open)));
        } else {
            bluetoothIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_bluetooth_nor, 108, 108, false));
            showHint(String.format(context.getString(R.string.bluetooth), context.getString(R.string.msg_close)));
        }
    }

    private void updateOrientation() {
        if (SystemSettingsHelper.isAutoRotationOn(context)) {
            orientationIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_orientation_foc, 108, 108, false));
            showHint(String.format(context.getString(R.string.auto_rotation), context.getString(R.string.msg_open)));
        } else {
            showHint(String.format(context.getString(R.string.auto_rotation), context.getString(R.string.msg_close)));
            orientationIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_orientation_nor, 108, 108, false));
        }
    }

    private void updateFlashlight() {
        // Unlike the other toggles, the flashlight shows no hint, only its icon at 135 px.
        if (flashlightHelper.isOff()) {
            flashlightIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_flashlight_nor, 135, 135, false));
        } else {
            flashlightIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_flashlight_foc, 135, 135, false));
        }
    }

    private float computeScale() {
        // Width bands: 1080 and up gives 1.12, 720 to 1079 gives 1.06, 480 to 719 gives 1.0 and
        // anything narrower gives 0.9. For example, 800 yields 1.06 and 320 yields 0.9.
        if (screenWidth >= 1080) {
            return 1.12f;
        } else if (screenWidth >= 720) {
            return 1.06f;
        } else {
            return screenWidth >= 480 ? 1.0f : 0.9f;
        }
    }

    public void reset() {
        unlockView.resetSweep();
        // Restarts the unlock text sweep, then restores the panel with paging enabled.
        setPanelOpen(true, true);
    }

    public void setSlideMode(int mode) {
        slideMode = mode;
        // Mode 1 uses the dark arrow and mode 2 the down arrow. 0 and any other value use the
        // light arrow.
        switch (mode) {
            case 1:
                slideDownIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ios_slide_dark, 70, 18, false));
                break;
            case 2:
                slideDownIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_slide_down, 60, 18, false));
                break;
            default:
                slideDownIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ios_slide_light, 70, 18, false));
                break;
        }
    }

    public void fadePanel(int which, int visibility) {
        AlphaAnimation fade;
        // Any visibility other than VISIBLE fades out. Both directions run for 300 ms.
        if (visibility == View.VISIBLE) {
            fade = new AlphaAnimation(0.1f, 1.0f);
        } else {
            fade = new AlphaAnimation(1.0f, 0.1f);
        }
        fade.setDuration(300L);
        // 1 selects the date block; any other value selects the unlock text. The visibility is
        // applied right after the animation starts.
        if (which == 1) {
            dateLayout.startAnimation(fade);
            dateLayout.setVisibility(visibility);
        } else {
            unlockView.startAnimation(fade);
            unlockView.setVisibility(visibility);
        }
    }

    /**
     * Launches the first resolvable intent for the given package.
     */
    public void launchIntent(String packageName, String className) {
        Intent intent = new Intent();
        // A null or empty candidate list returns without launching anything.
        String[] candidates = DatabaseHelper.getLaunchUris(packageName, className, context.getResources());
        if (candidates == null || candidates.length == 0) {
            return;
        }
        for (String candidate : candidates) {
            if (TextUtils.isEmpty(candidate)) {
                continue;
            }
            try {
                // A candidate that fails to parse is skipped and the loop moves on to the next
                // one.
                intent = Intent.parseUri(candidate, 0);
                // Only intents naming a component are turned into main-entry launches with the
                // new-task and clear-task flags.
                if (intent.getComponent() != null) {
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            } catch (URISyntaxException ignored) {
                continue;
            }
            // Launches the first resolvable candidate and returns after trying it, even if
            // startActivity throws, so later candidates are not tried.
            if (DatabaseHelper.isIntentResolvable(packageManager, intent)) {
                try {
                    context.startActivity(intent);
                    // After a launch the lock is hidden through the static instance, when one
                    // exists.
                    if (WPLockAct.instance != null) {
                        WPLockAct.instance.showLock(false, true);
                    }
                } catch (Exception ignored) {
                }
                return;
            }
        }
    }

    public void setPanelOpen(boolean open) {
        setPanelOpen(open, true);
    }

    public void setPanelOpen(boolean open, boolean enableSwipe) {
        // 0 is a fully transparent colour, which clears the first child's background.
        slideLayout.getChildAt(0).setBackgroundColor(0);
        if (open) {
            // Stops any running fling so it cannot overwrite the jump. With slideHeight 900 and
            // topBarHeight 120 the layout scrolls to y = -780, the same resting offset
            // SlidePreDrawListener sets.
            slideLayout.scroller.abortAnimation();
            slideLayout.scrollTo(0, -slideHeight + topBarHeight);
        }
        // enableSwipe turns pager swiping on or off; the one-argument overload passes true.
        pager.setEnabled(enableSwipe);
        // Restores the light arrow, fades the date and unlock text back in and clears any tip.
        setSlideMode(0);
        fadePanel(1, View.VISIBLE);
        fadePanel(2, View.VISIBLE);
        slideDownIcon.setVisibility(View.VISIBLE);
        tipsText.setText("");
    }

    public int getSlideMode() {
        return slideMode;
    }

    public void setUnlockTextColor(int color) {
        unlockView.setTextColor(color);
    }

    public void refreshIcons() {
        // Reloads the fixed icons and reads the current state of every toggle, passing -1 to use
        // the live Wi-Fi and Bluetooth state.
        cameraSlideIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_lock_screen_camera, 62, 51, false));
        lowLightIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_lowlight_nor, 50, 50, false));
        highLightIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_highlight_nor, 50, 50, false));
        prevIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_pre_nor, 64, 39, false));
        playIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_play_nor, 39, 47, false));
        nextIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_next_nor, 64, 39, false));
        lowVolIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_lowvol_nor, 18, 30, false));
        highVolIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_highvol_nor, 32, 30, false));
        timerIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_timer_nor, 135, 135, false));
        calculatorIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_calculator_nor, 135, 135, false));
        cameraIcon.setImageBitmap(BitmapCache.getResourceBitmapCached(context, "WPLockAct", R.drawable.ico_camera_nor, 135, 135, false));
        updateSilentMode();
        updateWifi(-1);
        updateBluetooth(-1);
        updateOrientation();
        updateFlashlight();
        unlockView.resetSweepCount();
    }

    // ------------------------------------------------------------------
    // Click / seek handling
    // ------------------------------------------------------------------
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_silent_mode:
                // Set before the toggle so the following update shows the hint.
                hintPending = true;
                SystemSettingsHelper.toggleSilentMode(context);
                updateSilentMode();
                break;
            case R.id.iv_wifi:
                hintPending = true;
                // Holds the requested new state: 1 when Wi-Fi is currently off, meaning turn it
                // on.
                int wifiHint = wifiManager.isWifiEnabled() ? 0 : 1;
                if (wifiHint == 1) {
                    wifiManager.setWifiEnabled(true);
                } else {
                    wifiManager.setWifiEnabled(false);
                }
                updateWifi(wifiHint);
                break;
            case R.id.iv_bluetooth:
                hintPending = true;
                int btHint = bluetoothAdapter.isEnabled() ? 0 : 1;
                if (btHint == 1) {
                    bluetoothAdapter.enable();
                } else {
                    bluetoothAdapter.disable();
                }
                updateBluetooth(btHint);
                break;
            case R.id.iv_orientation:
                hintPending = true;
                SystemSettingsHelper.toggleAutoRotation(context);
                updateOrientation();
                break;
            case R.id.iv_flashlight:
                // switchLight receives false when the helper reports off and true otherwise;
                // updateFlashlight then reads isOff again to choose the icon.
                if (flashlightHelper.isOff()) {
                    flashlightHelper.switchLight(false);
                } else {
                    flashlightHelper.switchLight(true);
                }
                updateFlashlight();
                break;
            case R.id.iv_timer:
                // These shortcuts pass only a package name with an empty class name; launchIntent
                // resolves the candidates.
                launchIntent("com.android.deskclock", "");
                break;
            case R.id.iv_calculator:
                launchIntent("com.android.calculator2", "");
                break;
            case R.id.iv_camera:
                launchIntent("com.android.camera", "");
                break;
            case R.id.iv_pre:
            case R.id.iv_play:
            case R.id.iv_next:
                // The media buttons only show a toast.
                ToastUtils.show(activity, activity.getString(R.string.features_developing));
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The brightness bar writes every change, whatever fromUser says.
        if (seekBar.getId() == R.id.sb_light) {
            SystemSettingsHelper.setBrightness(activity, progress);
        } else {
            try {
                // The music and volume bars snap back to 0 and show a toast; exceptions from
                // setProgress are ignored.
                seekBar.setProgress(0);
            } catch (Exception ignored) {
            }
            ToastUtils.show(activity, activity.getString(R.string.features_developing));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
