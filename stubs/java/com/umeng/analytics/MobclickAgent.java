// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent: analytics are not rebuilt,
// so the page and session calls record nothing and send nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(String pageName) {
    }

    public static void onPageEnd(String pageName) {
    }
}
