package com.lansavik.module.usercenter.util;

import android.content.Context;

import com.lansavik.launcher.st.StatsTracker;

/**
 * Records a failed VIP payment with the product it was for.
 */
public class PayErrorReporter {

    public static void report(Context context, String productName) {
        StatsTracker.getInstance().onEvent("pay_error", productName);
    }
}
