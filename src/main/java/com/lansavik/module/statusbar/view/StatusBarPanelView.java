/*
 * Builds a vertical status panel that shows battery, date and an airplane-mode notice above a grid
 * of quick switches, laid out four to a row in a RecyclerView, with a brightness seek bar and a
 * collapse control. Taps on switch cells are dispatched by the switch id stored in each cell's
 * tag, either as numbered actions to the injected ToolboxModule or as Settings activities. State
 * flows back the other way: the toolbox panel calls onStateChanged, which posts to a Handler. The
 * Handler rereads StatusInfoProvider, writes SwitchInfo values into the shared SwitchGroup list
 * through updateSwitchInfo and then notifies the adapter. Construction injects services, inflates
 * and wires the views, starts the updaters and the animator, and registers the callback; release
 * undoes those registrations.
 */
package com.lansavik.module.statusbar.view;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.baseui.adapter.SpaceItemDecoration;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpSeekBar;
import com.lansavik.baseui.view.wp8.WpToast;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.bitmap.BitmapBlurrer;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.lockscreen.R;
import com.lansavik.module.statusbar.StatusBarService;
import com.lansavik.module.statusbar.state.StatusInfoProvider;
import com.lansavik.module.statusbar.updater.BatteryTextUpdater;
import com.lansavik.module.statusbar.updater.DateTextUpdater;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.toolbox.api.ServiceCallback;
import com.lansavik.modules.toolbox.api.ToolboxModule;
import com.lansavik.modules.toolbox.api.ToolboxPanel;

import java.util.ArrayList;

/**
 * Implements ServiceCallback so the toolbox panel can report state changes through onStateChanged;
 * all UI work for those reports is deferred to the handler field.
 */
public class StatusBarPanelView extends LinearLayout implements ServiceCallback {

    private FrameLayout rootLayout;
    private LinearLayout topDummyLayout;
    private TextView airplaneText;
    private TextView batteryText;
    private TextView dateText;
    private RecyclerView switchList;
    private SwitchAdapter switchAdapter;
    private LinearLayout dummyLayout;
    private LinearLayout collapseLayout;
    private ImageView collapseIndicator;
    private TextView collapseButton;
    private LinearLayout brightnessLayout;
    private WpSeekBar brightnessBar;

    private BatteryTextUpdater batteryUpdater;
    private DateTextUpdater dateUpdater;

    /**
     * The same list instance is handed to SwitchAdapter, so values written by updateSwitchInfo are
     * exactly what the adapter binds. Rows are created once in setupSwitches and never added or
     * removed afterwards.
     */
    private ArrayList<SwitchGroup> switchGroups;
    private PanelAnimator         panelAnimator;
    private StatusInfoProvider statusInfo;
    private ToolboxPanel          toolboxPanel;

    @Bind(name = "launcher")
    private LauncherBridge launcherService;
    /**
     * Filled by ServiceLocator.inject at the start of init; every switch action and the brightness
     * seek bar send their numbered actions through it.
     */
    @Bind(name = "toolbox")
    private ToolboxModule toolboxService;

    /**
     * Monitor shared by refreshAll and every handler case, so that a batch of switch updates and
     * the notifyDataSetChanged that follows it run as one unit.
     */
    private Integer lock = new Integer(0);
    /**
     * Kept so the collapse area's touch listener can cast it to StatusBarService; the view
     * therefore has to be constructed with that service as its context.
     */
    private Context context;

    public StatusBarPanelView(Context context) {
        super(context);
        this.context = context;
        this.init(context);
    }

    /**
     * Order matters: injection runs first so toolboxService is already set when initViews wires
     * the listeners that use it. The inflated layout is created with attachToRoot false and then
     * added with explicit MATCH_PARENT params. refreshAll then runs a second time, after the one
     * at the end of initViews. If a toolbox module is present, this view registers as its panel's
     * callback and sends action 15 with no payload.
     */
    private void init(Context context) {
        ServiceLocator.inject(this);
        setOrientation(LinearLayout.VERTICAL);
        addView(LayoutInflater.from(context).inflate(R.layout.layout_statusbar_panel, this, false),
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        initViews();
        refreshAll();
        // Without a toolbox module no callback is registered, so the switches show only the state
        // read during construction.
        if (toolboxService != null) {
            toolboxPanel = toolboxService.getPanel();
            toolboxPanel.addCallback(this);
            toolboxService.sendAction(15, null);
        }
    }

    /**
     * Undoes what init started: stops the animator, unregisters from the toolbox panel if one was
     * obtained, and stops both text updaters so they no longer write into this view.
     */
    public void release() {
        panelAnimator.release();
        if (toolboxPanel != null)
            toolboxPanel.removeCallback(this);

        batteryUpdater.stop();
        dateUpdater.stop();
    }

    /**
     * switchGroups and statusInfo are created first because setupSwitches fills the list and the
     * refresh methods read statusInfo. setupSwitches must run before refreshAll, since refreshAll
     * writes through switchAdapter, which setupSwitches creates.
     */
    private void initViews() {
        switchGroups = new ArrayList<SwitchGroup>();
        statusInfo = new StatusInfoProvider(getContext());

        rootLayout = (FrameLayout) findViewById(R.id.framelayout_root);
        topDummyLayout = (LinearLayout) findViewById(R.id.linearlayout_top_dummy);
        airplaneText = (TextView) findViewById(R.id.textview_airplane);
        batteryText = (TextView) findViewById(R.id.textview_battery);
        dateText = (TextView) findViewById(R.id.textview_date);
        switchList = (RecyclerView) findViewById(R.id.recyclerview_switch);
        dummyLayout = (LinearLayout) findViewById(R.id.linearlayout_dummy);
        collapseLayout = (LinearLayout) findViewById(R.id.linearlayout_collapse);
        brightnessLayout = (LinearLayout) findViewById(R.id.linearlayout_brightness_change);
        brightnessBar = (WpSeekBar) findViewById(R.id.wpseekbar_brightness_change);
        // Wraps panel_layout; it is started at the end of this method and released in release.
        panelAnimator = new PanelAnimator(getContext(), findViewById(R.id.panel_layout));
        collapseIndicator = (ImageView) findViewById(R.id.collapse_indicator);
        collapseButton = (TextView) findViewById(R.id.collapse_button);

        // init battery and date updaters
        batteryUpdater = new BatteryTextUpdater(getContext(), batteryText);
        dateUpdater = new DateTextUpdater(getContext(), dateText);
        batteryUpdater.start();
        dateUpdater.start();
        // The top spacer's height comes from LocalDisplay.obtainBarHeight. The mutated params are
        // passed back through setLayoutParams below so the new height is applied.
        ViewGroup.LayoutParams topParams = topDummyLayout.getLayoutParams();
        topParams.height = LocalDisplay.obtainBarHeight();
        rootLayout.setBackgroundColor(ColorUtils.getInstance().getBackgroundColor());
        topDummyLayout.setLayoutParams(topParams);
        // Tapping the dummy overlay hides it again; onBrightnessClick is what makes it visible.
        dummyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dummyLayout.setVisibility(View.GONE);
            }
        });

        ColorUtils.getInstance();
        // The three header texts share the theme foreground colour, with alpha 204 applied through
        // ColorUtils.withAlpha.
        int textColor = ColorUtils.withAlpha(204, ColorUtils.getInstance().getForegroundColor());
        airplaneText.setTextColor(textColor);
        batteryText.setTextColor(textColor);
        dateText.setTextColor(textColor);
        collapseLayout.setBackgroundDrawable(ColorUtils.getAccentDrawable());
        // Every touch on the collapse area is forwarded to StatusBarService.onPanelTouch and
        // consumed by returning true, so the service, not this view, decides what the gesture
        // does.
        collapseLayout.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                ((StatusBarService) context).onPanelTouch(event);
                return true;
            }
        });
        // The empty listener still makes the brightness area clickable, so taps on it are consumed
        // there instead of reaching views behind it.
        brightnessLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        brightnessBar.setThumb(Color.WHITE);
        brightnessBar.applyAccent(Color.RED);
        // A max of 255 matches the 0 to 255 scale that refreshBrightness divides by and the value
        // onBrightnessClick loads from statusInfo.getBrightness.
        brightnessBar.setMax(255);
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                toolboxService.sendAction(11, progress);
            }
        });
        setupSwitches();
        refreshAll();
        panelAnimator.start();
        collapseIndicator.setColorFilter(ColorUtils.getInstance().getForegroundColor());
        collapseButton.setTextColor(ColorUtils.getInstance().getForegroundColor());
        collapseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toggle must happen before updateCollapseButton, because that method reads
                // the new collapsed flag to choose its text and icon.
                switchAdapter.toggleCollapsed();
                updateCollapseButton();
            }
        });
    }

    /**
     * Shows the action the next tap will perform: the expand text and ic_expand_more while
     * collapsed, the collapse text and ic_expand_less otherwise.
     */
    private void updateCollapseButton() {
        if (switchAdapter.isCollapsed()) {
            collapseButton.setText(R.string.global_expand);
            collapseIndicator.setImageResource(R.drawable.ic_expand_more);
        } else {
            collapseButton.setText(R.string.global_collapse);
            collapseIndicator.setImageResource(R.drawable.ic_expand_less);
        }
    }

    /**
     * Packs SwitchIds.ids into groups of four in order, so id i lands in group i / 4 at slot i %
     * 4. With sixteen ids, i = 0 finds no group and creates one, and ids 0 to 3 fill slots 0 to 3.
     * At i = 4, switchIndex is 4, so that group is added and a new one is started. The loop ends
     * with the fourth group still pending, and the null check after the loop adds it, giving four
     * groups.
     */
    private void setupSwitches() {
        int switchIndex = 0;
        SwitchGroup switchGroup = null;
        for (int i = 0; i < SwitchIds.ids.length; i++) {
            // A full group is flushed only when the next id arrives, which is why the last group
            // has to be added after the loop.
            if (switchIndex >= 4) {
                switchGroups.add(switchGroup);
                switchGroup = null;
            }
            if (null == switchGroup) {
                switchGroup = new SwitchGroup();
                switchGroup.switchIds = new int[4];
                switchGroup.enabled = new boolean[4];
                switchGroup.checked = new boolean[4];
                switchGroup.labels = new String[4];
                // Fresh slots hold id -1, enabled, unchecked and an empty label. When the id count
                // is not a multiple of four, the trailing slots keep -1 and bindSwitchHolder hides
                // them through its default case.
                for (int j = 0; j != 4; ++j) {
                    switchGroup.switchIds[j] = -1;
                    switchGroup.enabled[j] = true;
                    switchGroup.checked[j] = false;
                    switchGroup.labels[j] = "";
                }
                switchIndex = 0;
            }

            switchGroup.switchIds[switchIndex] = SwitchIds.ids[i];
            switchIndex++;
        }
        if (switchGroup != null) {
            switchGroups.add(switchGroup);
        }
        // The adapter starts collapsed in landscape, showing only the first row, and expanded
        // otherwise.
        switchAdapter = new SwitchAdapter(switchGroups, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        switchAdapter.setItemClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set by bindSwitchHolder carries the switch id. A missing or non-Integer
                // tag makes the cast throw, and the catch leaves id at -1, which falls to default
                // and does nothing. Ids 0 to 11 send toolbox actions or show the brightness bar;
                // ids 12 to 15 open Settings screens.
                int id = -1;
                try {
                    id = (Integer) v.getTag();
                } catch (Exception e) {
                }
                switch (id) {
                    case 0:
                        onAirplaneClick();
                        break;
                    case 1:
                        onDataClick();
                        break;
                    case 2:
                        onWifiClick();
                        break;
                    case 3:
                        onRingtoneClick();
                        break;
                    case 4:
                        onVibrateClick();
                        break;
                    case 5:
                        onHotspotClick();
                        break;
                    case 6:
                        onRotateClick();
                        break;
                    case 7:
                        onBluetoothClick();
                        break;
                    case 8:
                        onGpsClick();
                        break;
                    case 9:
                        onAutoBrightnessClick();
                        break;
                    case 10:
                        onBrightnessClick();
                        break;
                    case 11:
                        onLightClick();
                        break;
                    case 12:
                        openAppManager();
                        break;
                    case 13:
                        openDataUsage();
                        break;
                    case 14:
                        openSecuritySettings();
                        break;
                    case 15:
                        openSettings();
                        break;
                    default:
                        break;
                }
            }
        });
        switchList.setLayoutManager(new LinearLayoutManager(getContext()));
        switchList.setItemAnimator(new DefaultItemAnimator());
        switchList.addItemDecoration(new SpaceItemDecoration(LocalDisplay.dp2px(2)));
        switchList.setAdapter(switchAdapter);
    }

    /**
     * This view never changes a cell's checked state itself; the cell is redrawn only when a
     * refresh runs, for example from onStateChanged.
     */
    private void onAirplaneClick() {
        toolboxService.sendAction(1, null);
    }

    private void onDataClick() {
        toolboxService.sendAction(2, null);
    }

    private void onWifiClick() {
        toolboxService.sendAction(3, null);
    }

    private void onRingtoneClick() {
        toolboxService.sendAction(4, null);
    }

    private void onVibrateClick() {
        toolboxService.sendAction(5, null);
    }

    private void onHotspotClick() {
        toolboxService.sendAction(6, null);
    }

    private void onRotateClick() {
        toolboxService.sendAction(7, null);
    }

    private void onBluetoothClick() {
        toolboxService.sendAction(8, null);
    }

    private void onGpsClick() {
        toolboxService.sendAction(9, null);
    }

    private void onAutoBrightnessClick() {
        toolboxService.sendAction(10, null);
    }

    /**
     * Loads the current brightness into the seek bar, shows the dummy overlay, and sends action 11
     * with the same value, which is also the code the seek bar uses for progress changes.
     */
    private void onBrightnessClick() {
        brightnessBar.setProgress(statusInfo.getBrightness());
        dummyLayout.setVisibility(View.VISIBLE);
        toolboxService.sendAction(11, statusInfo.getBrightness());
    }

    private void onLightClick() {
        toolboxService.sendAction(12, null);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the view's context is the StatusBarService the
     * touch listener casts it to, and starting an activity from a non-Activity context without
     * that flag throws. Any failure, such as no matching activity, is swallowed and nothing is
     * shown.
     */
    private void openAppManager() {
        try {
            Intent intent = new Intent("android.settings.MANAGE_APPLICATIONS_SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openSettings() {
        try {
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * setFlags is used here instead of addFlags; on a freshly created Intent the two have the same
     * effect.
     */
    public void openSecuritySettings() {
        try {
            Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Targets an explicit Settings component by class name. If startActivity throws, for example
     * because that activity does not exist on the device, a short WpToast with
     * tools_net_usage_no_found is shown instead.
     */
    private void openDataUsage() {
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClassName("com.android.settings",
                    "com.android.settings.Settings$DataUsageSummaryActivity");
            getContext().startActivity(intent);
        } catch (Exception e) {
            WpToast.makeText(getContext(), getResources().getString(R.string.tools_net_usage_no_found), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Rewrites every stateful switch and then issues one notifyDataSetChanged, all while holding
     * lock. Ids 12 to 15 have no refresh because their slots carry no state.
     */
    private void refreshAll() {
        synchronized (lock) {
            refreshAirplane();
            refreshData();
            refreshWifi();
            refreshRingtone();
            refreshVibrate();
            refreshHotspot();
            refreshRotate();
            refreshBluetooth();
            refreshGps();
            refreshLight();
            refreshBrightness();

            switchAdapter.notifyDataSetChanged();
        }
    }

    private void refreshAirplane() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 0;
        switchInfo.checked = statusInfo.isAirplaneModeOn();
        switchInfo.enabled = true;
        switchInfo.label = "";
        switchAdapter.updateSwitchInfo(switchInfo);
        // INVISIBLE rather than GONE keeps the header's space when airplane mode is off, so the
        // battery and date texts do not shift.
        airplaneText.setVisibility(switchInfo.checked ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The data cell depends on airplane mode. It is enabled only when airplane mode is off and
     * mobile data is reported available; otherwise it is both disabled and forced unchecked,
     * whatever isMobileDataOn returned.
     */
    private void refreshData() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 1;
        switchInfo.checked = statusInfo.isMobileDataOn();
        switchInfo.label = "";
        if (!statusInfo.isAirplaneModeOn() && statusInfo.isMobileDataAvailable()) {
            switchInfo.enabled = true;
        } else {
            switchInfo.enabled = false;
            switchInfo.checked = false;
        }
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    /**
     * The label carries the SSID only while Wi-Fi is on and the SSID is non-empty. An empty label
     * makes bindSwitchHolder fall back to the lockscreen_wifi string.
     */
    private void refreshWifi() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 2;
        switchInfo.enabled = true;
        if (statusInfo.isWifiOn()) {
            switchInfo.checked = true;
            String ssid = statusInfo.getWifiSsid(getContext());
            if (!TextUtils.isEmpty(ssid)) {
                switchInfo.label = ssid;
            } else {
                switchInfo.label = "";
            }
        } else {
            switchInfo.checked = false;
            switchInfo.label = "";
        }
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    private void refreshRingtone() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 3;
        switchInfo.checked = statusInfo.isRingerOn();
        switchInfo.enabled = true;
        switchInfo.label = "";
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    private void refreshVibrate() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 4;
        switchInfo.checked = statusInfo.isVibrateOn();
        switchInfo.enabled = true;
        switchInfo.label = "";
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    private void refreshHotspot() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 5;
        switchInfo.checked = statusInfo.isHotspotOn();
        switchInfo.enabled = true;
        switchInfo.label = "";
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    private void refreshRotate() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 6;
        switchInfo.checked = statusInfo.isAutoRotateOn();
        switchInfo.enabled = true;
        switchInfo.label = "";
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    private void refreshBluetooth() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 7;
        switchInfo.checked = statusInfo.isBluetoothOn();
        switchInfo.enabled = true;
        switchInfo.label = "";
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    private void refreshGps() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 8;
        switchInfo.checked = statusInfo.isGpsOn();
        switchInfo.enabled = true;
        switchInfo.label = "";
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    /**
     * The flashlight uses id 11, matching the click dispatch and the icon case whose drawable
     * switches between light_on and light_off with the checked flag.
     */
    private void refreshLight() {
        SwitchInfo switchInfo = new SwitchInfo();
        switchInfo.switchId = 11;
        switchInfo.checked = statusInfo.isFlashLightOn();
        switchInfo.enabled = true;
        switchInfo.label = "";
        switchAdapter.updateSwitchInfo(switchInfo);
    }

    /**
     * The auto and manual brightness cells are always opposite: with auto on, id 9 is checked and
     * id 10 unchecked, and with auto off the reverse. The manual cell's label is
     * lockscreen_brightness followed by the level as a whole percentage of 255, for example the
     * string plus "50%".
     */
    private void refreshBrightness() {
        SwitchInfo switchAuto = new SwitchInfo();
        SwitchInfo switchBrightness = new SwitchInfo();
        switchBrightness.switchId = 10;
        switchBrightness.enabled = true;
        switchAuto.switchId = 9;
        switchAuto.enabled = true;
        switchAuto.label = "";
        // The cast truncates: brightness 128 gives 128 / 255f = 0.502, times 100 is 50.2, stored
        // as 50; 255 gives 100 and 0 gives 0.
        int percent = (int) ((statusInfo.getBrightness() / 255f) * 100);
        if (statusInfo.isAutoBrightnessOn()) {
            switchAuto.checked = true;
            switchBrightness.checked = false;
        } else {
            switchAuto.checked = false;
            switchBrightness.checked = true;
        }
        switchBrightness.label = getResources().getString(R.string.lockscreen_brightness) + percent + "%";
        switchAdapter.updateSwitchInfo(switchBrightness);
        switchAdapter.updateSwitchInfo(switchAuto);
    }

    /**
     * Only what is used; msg is ignored. Posting to handler moves the refresh onto the handler's
     * thread, so this callback may be invoked from any thread.
     */
    @Override
    public void onStateChanged(int what, int msg) {
        handler.sendEmptyMessage(what);
    }

    /**
     * Built with the no-argument Handler constructor, so it is tied to the Looper of the thread
     * that constructs this view. Each what code refreshes only the affected switches and then
     * notifies the adapter under lock. Codes without a case, such as 13 and 14, fall to default
     * and refresh everything.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Airplane changes also refresh data, because refreshData disables and unchecks
                // the data cell while airplane mode is on.
                case 1:
                    synchronized (lock) {
                        refreshAirplane();
                        refreshData();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    synchronized (lock) {
                        refreshData();
                        refreshWifi();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 3:
                    synchronized (lock) {
                        refreshWifi();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    synchronized (lock) {
                        refreshRingtone();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 5:
                    synchronized (lock) {
                        refreshVibrate();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 6:
                    synchronized (lock) {
                        refreshHotspot();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 7:
                    synchronized (lock) {
                        refreshRotate();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 8:
                    synchronized (lock) {
                        refreshBluetooth();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 9:
                    synchronized (lock) {
                        refreshGps();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                // Codes 10 and 11 both rerun refreshBrightness, which updates the auto and manual
                // brightness cells together.
                case 10:
                    synchronized (lock) {
                        refreshBrightness();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 11:
                    synchronized (lock) {
                        refreshBrightness();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 12:
                    synchronized (lock) {
                        refreshLight();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 15:
                    synchronized (lock) {
                        refreshRotate();
                        refreshBrightness();
                        refreshHotspot();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                case 16:
                    synchronized (lock) {
                        refreshData();
                        switchAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    // refreshAll takes lock itself, so the default case needs no synchronized
                    // block of its own.
                    refreshAll();
                    break;
            }
        }
    };

    /**
     * The order of this array decides placement in setupSwitches, four per row: ids 0 to 3 form
     * the first row, the only row shown while collapsed. The same numbers key the click dispatch,
     * the refresh methods and the icon switch in bindSwitchHolder.
     */
    private static class SwitchIds {
        public static final int[] ids = {
                0,
                1,
                2,
                3,
                4,
                5,
                6,
                7,
                8,
                9,
                10,
                11,
                12,
                13,
                14,
                15
        };
    }

    /**
     * Binds one SwitchGroup per row from the list it was given, so changes made by
     * updateSwitchInfo appear only after a notify call. Clicks on a row's root go to the adapter's
     * own empty onClick; clicks on cells go to itemClickListener.
     */
    public class SwitchAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private ArrayList<SwitchGroup> switchGroups;
        private boolean collapsed;
        private View.OnClickListener itemClickListener;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createSwitchHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindSwitchHolder((SwitchViewHolder) holder, position);
        }

        public SwitchAdapter(ArrayList<SwitchGroup> switchGroups, boolean collapsed) {
            this.switchGroups = switchGroups;
            this.collapsed = collapsed;
        }

        public SwitchViewHolder createSwitchHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_switch, parent, false);
            view.setOnClickListener(this);
            return new SwitchViewHolder(view);
        }

        /**
         * For each of the four slots it sets the background from the checked state, the tag to the
         * switch id, the enabled state, a listener forwarding to itemClickListener, and an icon
         * and title chosen by id. A position outside the list makes get throw, which leaves group
         * null so nothing is bound.
         */
        public void bindSwitchHolder(SwitchViewHolder holder, int position) {
            SwitchGroup group = null;
            try {
                group = switchGroups.get(position);
            } catch (Exception e) {
            }

            if (group != null) {
                Logger.getInstance().debug("onBindViewHolder: " + position + ", " + group.checked[0] + " - " + group.checked[1] + " - " + group.checked[2] + " - " + group.checked[3]);
                for (int index = 0; index < 4; ++index) {
                    // Checked cells get the accent drawable. Unchecked cells use
                    // panel_button_background_disable when the theme background is exactly
                    // Color.BLACK, and the _b variant for any other colour.
                    if (group.checked[index]) {
                        holder.itemLayouts[index].setBackgroundDrawable(ColorUtils.getAccentDrawable());
                    } else {
                        if (ColorUtils.getInstance().getBackgroundColor() == Color.BLACK) {
                            holder.itemLayouts[index].setBackgroundResource(R.drawable.panel_button_background_disable);
                        } else {
                            holder.itemLayouts[index].setBackgroundResource(R.drawable.panel_button_background_disable_b);
                        }
                    }
                    // setupSwitches' click listener reads this tag to pick an action, so it must
                    // remain an Integer.
                    holder.itemLayouts[index].setTag(group.switchIds[index]);
                    holder.itemLayouts[index].setEnabled(group.enabled[index]);
                    holder.itemLayouts[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Clicks that arrive before setItemClickListener has been called are
                            // ignored.
                            if (itemClickListener != null) {
                                itemClickListener.onClick(view);
                            }
                        }
                    });
                    Drawable drawable = null;
                    switch (group.switchIds[index]) {
                        case 0:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_airplane);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_airplane_mode));
                            break;
                        case 1:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_data);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_data));
                            break;
                        case 2:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_wifi);
                            // A non-empty label, which refreshWifi sets to the SSID, replaces the
                            // default Wi-Fi title; the brightness case below uses its percentage
                            // label the same way.
                            String wifiLabel = !TextUtils.isEmpty(group.labels[index]) ? group.labels[index] : getResources().getString(R.string.lockscreen_wifi);
                            holder.itemTitles[index].setText(wifiLabel);
                            break;
                        case 3:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_ring);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_ringtone));
                            break;
                        case 4:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_vibrate);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_vibrate));
                            break;
                        case 5:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_wifi_hotspot);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_wifi_hotspot));
                            break;
                        case 6:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_rotate_screen);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_rotate_screen));
                            break;
                        case 7:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_bluetooth);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_bluetooth));
                            break;
                        case 8:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_gps);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_gps));
                            break;
                        case 9:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_automatic_brightness);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_automatic_brightness));
                            break;
                        case 10:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_brightness);
                            String brightLabel = !TextUtils.isEmpty(group.labels[index]) ? group.labels[index] : getResources().getString(R.string.lockscreen_brightness);
                            holder.itemTitles[index].setText(brightLabel);
                            break;
                        case 11:
                            drawable = getResources().getDrawable(group.checked[index] ? R.drawable.ic_lockscreen_light_on : R.drawable.ic_lockscreen_light_off);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_light));
                            break;
                        case 12:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_application_manager);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_application_manager));
                            break;
                        case 13:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_data_usage);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_data_usage));
                            break;
                        case 14:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_security);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_security));
                            break;
                        case 15:
                            drawable = getResources().getDrawable(R.drawable.ic_lockscreen_settings);
                            holder.itemTitles[index].setText(getResources().getString(R.string.lockscreen_settings));
                            break;
                        default:
                            // Ids with no case, such as the -1 padding from setupSwitches, hide
                            // the cell but keep its space. drawable stays null, so the icon and
                            // text colour are left untouched.
                            holder.itemLayouts[index].setVisibility(INVISIBLE);
                            break;
                    }
                    if (drawable != null) {
                        // SRC_IN keeps only the icon's shape and fills it with the theme
                        // foreground colour, and the title uses the same colour.
                        drawable.setColorFilter(ColorUtils.getInstance().getForegroundColor(), PorterDuff.Mode.SRC_IN);
                        holder.itemIcons[index].setImageDrawable(drawable);
                        holder.itemTitles[index].setTextColor(ColorUtils.getInstance().getForegroundColor());
                    }
                }
            }
        }

        /**
         * While collapsed this returns exactly one row whatever the group count; an empty list
         * always gives 0.
         */
        @Override
        public int getItemCount() {
            if (switchGroups.size() > 0) {
                return collapsed ? 1 : switchGroups.size();
            }
            return 0;
        }

        @Override
        public void onClick(View view) {
        }

        /**
         * Searches every group and slot in order. The first slot whose id matches receives
         * enabled, checked and label, and both loops stop there; an unknown id changes nothing.
         * Nothing is redrawn here, so callers follow up with notifyDataSetChanged. The debug log
         * reads group 0, so at least one group is expected.
         */
        public void updateSwitchInfo(SwitchInfo switchInfo) {
            boolean found = false;
            for (int index = 0; index < switchGroups.size(); ++index) {
                SwitchGroup switchGroup = switchGroups.get(index);
                for (int switchIndex = 0; switchIndex < 4; ++switchIndex) {
                    if (switchGroup.switchIds[switchIndex] == switchInfo.switchId) {
                        switchGroup.enabled[switchIndex] = switchInfo.enabled;
                        switchGroup.checked[switchIndex] = switchInfo.checked;
                        switchGroup.labels[switchIndex] = switchInfo.label;
                        found = true;
                        break;
                    }
                }
                if (found) {
                    break;
                }
            }
            SwitchGroup switchGroup = switchGroups.get(0);
            Logger.getInstance().debug("setSwitchInfo: " + switchGroup.checked[0] + " - " + switchGroup.checked[1] + " - " + switchGroup.checked[2] + " - " + switchGroup.checked[3]);
        }

        public boolean isCollapsed() {
            return collapsed;
        }

        /**
         * The flag is flipped first so getItemCount already reflects the new count when
         * RecyclerView handles the notification. With four groups, collapsing reports rows
         * starting at 1 with count 3 as removed, and expanding reports the same range as inserted;
         * row 0 is never touched.
         */
        public void toggleCollapsed() {
            collapsed = !collapsed;
            if (collapsed) {
                switchAdapter.notifyItemRangeRemoved(1, switchGroups.size() - 1);
            } else {
                switchAdapter.notifyItemRangeInserted(1, switchGroups.size() - 1);
            }
        }

        public class SwitchViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout[] itemLayouts;
            public ImageView[] itemIcons;
            public TextView[] itemTitles;

            /**
             * Caches each cell's layout, icon and title from item_switch by slot, in the same 0 to
             * 3 order as the SwitchGroup arrays.
             */
            public SwitchViewHolder(View itemView) {
                super(itemView);
                itemLayouts = new LinearLayout[4];
                itemIcons = new ImageView[4];
                itemTitles = new TextView[4];
                itemLayouts[0] = (LinearLayout) itemView.findViewById(R.id.linearlayout_item_1);
                itemLayouts[1] = (LinearLayout) itemView.findViewById(R.id.linearlayout_item_2);
                itemLayouts[2] = (LinearLayout) itemView.findViewById(R.id.linearlayout_item_3);
                itemLayouts[3] = (LinearLayout) itemView.findViewById(R.id.linearlayout_item_4);

                itemIcons[0] = (ImageView) itemView.findViewById(R.id.imageview_icon_1);
                itemIcons[1] = (ImageView) itemView.findViewById(R.id.imageview_icon_2);
                itemIcons[2] = (ImageView) itemView.findViewById(R.id.imageview_icon_3);
                itemIcons[3] = (ImageView) itemView.findViewById(R.id.imageview_icon_4);

                itemTitles[0] = (TextView) itemView.findViewById(R.id.textview_title_1);
                itemTitles[1] = (TextView) itemView.findViewById(R.id.textview_title_2);
                itemTitles[2] = (TextView) itemView.findViewById(R.id.textview_title_3);
                itemTitles[3] = (TextView) itemView.findViewById(R.id.textview_title_4);
            }
        }

        public void setItemClickListener(View.OnClickListener listener) {
            this.itemClickListener = listener;
        }
    }

    /**
     * One row's state as four parallel arrays indexed by slot 0 to 3. switchIds is fixed once
     * setupSwitches fills it; the other three arrays are rewritten by updateSwitchInfo.
     */
    private class SwitchGroup {
        public int[] switchIds;
        public boolean[] enabled;
        public boolean[] checked;
        public String[] labels;
    }

    /**
     * Carries one switch's new state and is matched to a slot by switchId in updateSwitchInfo.
     */
    private class SwitchInfo {
        public int switchId;
        public boolean enabled;
        public boolean checked;
        public String label;
    }

    private Drawable getBlurWallpaper() {
        Drawable blurWallpaper = null;
        try {
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getContext());
            Bitmap sourceBitmap = ((BitmapDrawable) wallpaperManager.getDrawable()).getBitmap();
            int showWidth = sourceBitmap.getWidth() / 2;
            int offset = 0;
            if (launcherService != null) {
                if (launcherService.getCurrentPage() > 0) {
                    offset = showWidth;
                }
            }
            Bitmap source = Bitmap.createBitmap(sourceBitmap, offset, 0, showWidth, sourceBitmap.getHeight());
            Bitmap targetBitmap = new BitmapBlurrer(source).blur(200);
            if (source != targetBitmap && !source.isRecycled()) {
                source.recycle();
            }
            blurWallpaper = new BitmapDrawable(getResources(), targetBitmap);
        } catch (Exception e) {
        }
        return blurWallpaper;
    }
}
