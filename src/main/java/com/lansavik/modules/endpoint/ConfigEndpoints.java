package com.lansavik.modules.endpoint;

/**
 * Addresses of the launcher's remote configuration.
 */
public final class ConfigEndpoints {

    public static final String CONFIG_URL = "http://api.launcher.example/wp8/config";

    private ConfigEndpoints() {
    }
}
