// Stand-in for the Umeng analytics SDK's com.umeng.analytics.AnalyticsConfig (nothing is recorded).
package com.umeng.analytics;

public class AnalyticsConfig {
    /** True: activity durations are counted per activity, not per page. */
    public static boolean ACTIVITY_DURATION_OPEN = true;
}
