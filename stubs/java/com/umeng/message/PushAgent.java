// Stand-in for the Umeng push SDK's com.umeng.message.PushAgent: push is not rebuilt, so nothing registers
// with a server and no message arrives. Each request for the agent keeps the SDK's service running
// (PushService, in the ":push" process).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

public class PushAgent {
    private static PushAgent sInstance;

    private boolean mEnabled;
    private String mResourcePackageName;
    private Class<? extends UmengBaseIntentService> mIntentServiceClass;

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        try {
            context.startService(new Intent(context, PushService.class));
        } catch (RuntimeException e) {
            // not allowed from the background: the service comes up with the next request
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
