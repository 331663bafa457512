package com.lansavik.module.multiaccount.models;

import java.io.Serializable;

/**
 * An installed app as the multi-account screens list it. Serializable so that a chosen app can be
 * handed back in an Intent.
 */
public class AppModel implements Serializable {

    private static final long serialVersionUID = 1L;

    public String packageName;
    public String appName;

    public AppModel() {
    }

    public AppModel(String packageName, String appName) {
        this.packageName = packageName;
        this.appName = appName;
    }
}
