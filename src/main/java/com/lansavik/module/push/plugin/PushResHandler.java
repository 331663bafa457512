package com.lansavik.module.push.plugin;

import android.content.Context;

import com.umeng.message.PushAgent;

/**
 * Tells the push SDK which package's R holds the resources of its notifications, since the
 * application id and the R package of the build may differ.
 */
public class PushResHandler {

    private final String mResPackage;

    public PushResHandler(String resPackage) {
        mResPackage = resPackage;
    }

    public void handleRes(Context context) {
        PushAgent.getInstance(context).setResourcePackageName(mResPackage);
    }
}
