package com.lansavik.multiaccount;

import android.app.Activity;
import android.app.Application;

import com.lansavik.common.log.Logger;
import com.lansavik.module.core.client.hook.delegate.ComponentDelegate;

/**
 * The hooks the virtual core calls around the components of a cloned app: each one is written to
 * the app log with the clone's package or activity.
 */
public class AppComponentDelegate implements ComponentDelegate {

    @Override
    public void beforeApplicationCreate(Application application) {
        Logger.appLog().log("clone application " + application.getPackageName() + " creating");
    }

    @Override
    public void afterApplicationCreate(Application application) {
        Logger.appLog().log("clone application " + application.getPackageName() + " created");
    }

    @Override
    public void beforeActivityCreate(Activity activity) {
        Logger.appLog().log("clone activity " + activity.getComponentName() + " creating");
    }

    @Override
    public void afterActivityCreate(Activity activity) {
        Logger.appLog().log("clone activity " + activity.getComponentName() + " created");
    }
}
