package com.lansavik.general.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size and density of the device, read once by {@link #init(Context)} when the
 * application starts; the dp conversions and bar heights use those values.
 */
public class LocalDisplay {

    private static Resources sResources = Resources.getSystem();
    private static float sDensity = sResources.getDisplayMetrics().density;
    private static int sScreenWidth = sResources.getDisplayMetrics().widthPixels;
    private static int sScreenHeight = sResources.getDisplayMetrics().heightPixels;

    public static void init(Context context) {
        sResources = context.getResources();
        DisplayMetrics dm = sResources.getDisplayMetrics();
        sDensity = dm.density;
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
    }

    public static int dp2px(float dp) {
        return (int) (dp * sDensity + 0.5f);
    }

    public static int dp8() {
        return dp2px(8);
    }

    public static int getScreenWidth() {
        return sScreenWidth;
    }

    public static int getScreenHeight() {
        return sScreenHeight;
    }

    /** Height of the system status bar in pixels, 25dp when the system does not say. */
    public static int obtainBarHeight() {
        int h = systemDimen("status_bar_height");
        return h > 0 ? h : dp2px(25);
    }

    /** Height of the system navigation bar in pixels, 0 when there is none. */
    public static int obtainNavigationBarHeight() {
        return systemDimen("navigation_bar_height");
    }

    private static int systemDimen(String name) {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
