package com.lansavik.module.api.plugin;

import com.lansavik.login.api.ApiClient;
import com.lansavik.module.launcher.WpApplication;

/**
 * The "api" service: the API client of the running application.
 */
public class ApiClientImpl extends ApiClient {

    public ApiClientImpl() {
        super(WpApplication.getInstance());
    }
}
