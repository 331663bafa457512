// Stand-in for the Umeng feedback SDK's com.umeng.fb.push.FeedbackPush: push is not rebuilt.
package com.umeng.fb.push;

import android.content.Context;

public class FeedbackPush {
    private static FeedbackPush sInstance;

    private boolean mInitialized;

    public static synchronized FeedbackPush getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedbackPush();
        }
        return sInstance;
    }

    public void init(boolean showNotification) {
        mInitialized = true;
    }
}
