package com.lansavik.module.push.plugin;

import android.content.Context;

import com.lansavik.modules.push.AppPushInterface;
import com.lansavik.modules.push.AppPushModule;
import com.umeng.message.PushAgent;

/**
 * The "AppPush" module: switches the push SDK on in the process it is initialised in (the
 * sub-processes; push is a stand-in service here, see com.umeng.message.PushAgent).
 */
public class PushFactory implements AppPushInterface, AppPushModule {

    @Override
    public void init(Context context) {
        PushAgent.getInstance(context).enable();
    }
}
