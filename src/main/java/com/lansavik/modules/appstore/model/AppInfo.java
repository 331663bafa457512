/*
 * Describes a downloadable app on top of the shared file description. The constructor sets the
 * inherited type to 124, so every instance created here carries that type before its setters fill
 * the package, version, icon URL and category.
 */
package com.lansavik.modules.appstore.model;

import com.lansavik.modules.file.model.AbstractFileInfo;

/**
 * An app to download and install (type 124): its package, version, icon and category.
 */
public class AppInfo extends AbstractFileInfo {

    private String packageName;

    private String versionName;

    private String iconUrl;

    /**
     * A plain int with no range check; it stays 0 until setCategory is called.
     */
    private int category;

    public AppInfo() {
        setType(124);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
