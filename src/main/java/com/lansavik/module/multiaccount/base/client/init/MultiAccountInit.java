package com.lansavik.module.multiaccount.base.client.init;

import android.content.Context;

import com.lansavik.module.multiaccount.data.local.prefs.AccountStore;

/**
 * Client-side set-up of the multi-account module, run by WpApplication.onCreate in every process:
 * opens the module's stored state, which its screens read through AccountStore.getInstance().
 */
public final class MultiAccountInit {

    private MultiAccountInit() {
    }

    public static void init(Context context) {
        AccountStore.init(context);
    }
}
