package com.lansavik.modules.applist;

import android.content.Context;

/**
 * The "appList" module as the notification settings see it.
 */
public interface NotificationAccessModule {

    /** Access to notifications. */
    interface Access {

        boolean isGranted();

        void requestAccess();
    }

    Access getAccess(Context context);
}
