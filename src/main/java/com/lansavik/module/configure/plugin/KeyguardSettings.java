package com.lansavik.module.configure.plugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.launcher.AppContextHolder;
import com.lansavik.modules.lockscreen.LockScreenModule;
import com.lansavik.modules.lockscreen.model.LockScreenConfig;

/**
 * The chosen keyguard style. A style id n is kept as the lock screen's style name "style" + n
 * (the lock screen shows LockViewStyle2 for "style2"), and its title under "keyguard.style_name"
 * for the lock screen settings page.
 */
public class KeyguardSettings {

    private static final String STYLE_PREFIX = "style";

    private static KeyguardSettings instance;

    public static synchronized KeyguardSettings getInstance() {
        if (instance == null) {
            instance = new KeyguardSettings();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setStyle(int styleId) {
        Context context = AppContextHolder.get();
        LockScreenModule lockScreen = ServiceLocator.getModule("lockscreen", LockScreenModule.class);
        if (lockScreen != null) {
            LockScreenConfig config = lockScreen.getConfig();
            config.styleName = STYLE_PREFIX + styleId;
            lockScreen.saveConfig(config);
        } else {
            prefs(context).edit().putString("lockscreen.style", STYLE_PREFIX + styleId).apply();
        }
        prefs(context).edit().putString("keyguard.style_name",
                context.getString(R.string.configure_keyguard_wp8) + " v" + styleId).apply();
    }

    /** The applied style id; 1 when none was chosen. */
    public int getStyle() {
        String name = prefs(AppContextHolder.get()).getString("lockscreen.style", null);
        if (name != null && name.startsWith(STYLE_PREFIX)) {
            try {
                return Integer.parseInt(name.substring(STYLE_PREFIX.length()));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
        return 1;
    }
}
