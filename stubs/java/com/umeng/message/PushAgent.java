// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent: push is not rebuilt, so nothing registers
// with a server and no message arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent sInstance;

    private boolean mEnabled;
    private String mResourcePackageName;
    private Class<? extends UmengBaseIntentService> mIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    public void enable() {
        mEnabled = true;
    }

    public void setResourcePackageName(String packageName) {
        mResourcePackageName = packageName;
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
        mIntentServiceClass = serviceClass;
    }
}
