package com.lansavik.modules.db.green;

import java.util.HashSet;

/**
 * An HD icon the server offers for one app, or for several (packageNames).
 */
public class AppNewIcon {

    public Long id;

    public String packageName;

    public HashSet<String> packageNames;

    public String iconUrl;

    public String hdIconUrl;

    public long updateTime;

    public boolean isMultiPackage() {
        return packageNames != null && !packageNames.isEmpty();
    }

    public String getHdIconUrl() {
        return hdIconUrl != null ? hdIconUrl : iconUrl;
    }
}
