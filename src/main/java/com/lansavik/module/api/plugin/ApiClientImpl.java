package com.lansavik.module.api.plugin;

import android.content.Context;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.login.api.ApiClient;

/**
 * The "api" service: the API client of the running application. It is registered before the
 * application context exists and gets it when the modules are started.
 */
public class ApiClientImpl extends ApiClient implements ServiceLocator.Startable {

    @Override
    public void onStart(Context context) {
        init(context);
    }
}
