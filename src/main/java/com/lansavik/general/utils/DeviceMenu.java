package com.lansavik.general.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Asks the system to show its menu key for a screen that has an options menu, on devices whose
 * system still offers that key (the window flag is hidden API; where it is gone nothing shows).
 */
public class DeviceMenu {

    public void showMenuKey(Activity activity) {
        try {
            int flag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
            activity.getWindow().addFlags(flag);
        } catch (Exception e) {
            // no such flag on this system
        }
    }
}
