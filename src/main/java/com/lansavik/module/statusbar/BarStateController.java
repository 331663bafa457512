package com.lansavik.module.statusbar;

import android.content.Context;
import android.view.View;

import com.lansavik.baseui.util.ResourceUtils;

import java.util.List;

/**
 * Turns the phone state that StatusBarService reads into the bar's items. Each item is found by
 * its view id name in layout_status_bar (status_wifi, status_battery, ...); an item the layout
 * does not hold is skipped. A state that is off hides its item (status 3), any other shows it,
 * sliding in and out (status 2) or staying (status 1) by the layout options.
 */
public class BarStateController {

    /** Level values that StatusBarService uses for "off" or "none". */
    private static final int LEVEL_NONE = 50;
    private static final int RINGER_NORMAL = 30;

    private List<StatusBarItem> statusViews;
    private Context context;
    private boolean alwaysShow;
    private boolean dualSim;

    public void setStatusViews(List<StatusBarItem> views) {
        this.statusViews = views;
        context = null;
        if (views != null) {
            for (StatusBarItem item : views) {
                if (item instanceof View) {
                    context = ((View) item).getContext();
                    break;
                }
            }
        }
    }

    /**
     * @param specSize   shows the battery as its percent text as well as the icon
     * @param alwaysShow items stay shown instead of sliding back out
     */
    public void setLayoutOptions(boolean specSize, boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        StatusBarItem text = find("status_battery_text");
        if (text != null) {
            text.setStatus(specSize ? shownStatus() : 3);
        }
    }

    /** Percent 0..100, or 200 while charging. */
    public void setBatteryLevel(int level) {
        update("status_battery", true, level);
    }

    public void setBatteryText(String text) {
        StatusBarItem item = find("status_battery_text");
        if (item != null) {
            item.setStatusText(text);
        }
    }

    public void setWifiLevel(int level) {
        update("status_wifi", level != LEVEL_NONE, level);
    }

    /** 10 2G, 20 HSPA, 30 3G, 40 LTE, 50 none. */
    public void setMobileNetwork(int type) {
        update("status_mobile", type != LEVEL_NONE, type);
    }

    /** A signal level, or 60 airplane, 70 no SIM, 80 locked SIM, 90 unknown. */
    public void setFirstSimSignal(int level) {
        update("status_sim1", true, level);
    }

    public void setSecondSimSignal(int level) {
        update("status_sim2", dualSim, level);
    }

    public void setDualSim(boolean dual) {
        if (dualSim != dual) {
            dualSim = dual;
            StatusBarItem item = find("status_sim2");
            if (item != null) {
                item.setStatus(dual ? shownStatus() : 3);
            }
        }
    }

    /** 30 normal (no icon), 20 silent, 10 vibrate. */
    public void setRingerMode(int mode) {
        update("status_ringer", mode != RINGER_NORMAL, mode);
    }

    public void setHeadsetPlugged(boolean plugged) {
        update("status_headset", plugged, plugged ? 1 : 0);
    }

    public void setBluetoothEnabled(boolean enabled) {
        update("status_bluetooth", enabled, enabled ? 1 : 0);
    }

    public void setGpsEnabled(boolean enabled) {
        update("status_gps", enabled, enabled ? 1 : 0);
    }

    private int shownStatus() {
        return alwaysShow ? 1 : 2;
    }

    private void update(String name, boolean shown, int level) {
        StatusBarItem item = find(name);
        if (item == null) {
            return;
        }
        item.setLevel(level);
        item.setStatus(shown ? shownStatus() : 3);
    }

    private StatusBarItem find(String name) {
        if (statusViews == null || context == null) {
            return null;
        }
        int id = ResourceUtils.getIdentifier(context, name, "id");
        if (id == 0) {
            return null;
        }
        for (StatusBarItem item : statusViews) {
            if (item.getViewId() == id) {
                return item;
            }
        }
        return null;
    }
}
