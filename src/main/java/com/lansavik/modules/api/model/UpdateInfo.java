package com.lansavik.modules.api.model;

/**
 * Reply of the update check: the newer version, its download and its md5; description is HTML.
 */
public class UpdateInfo {

    private String md5;
    private String description;
    private String versionName;
    private String downloadUrl;

    public String getMd5() {
        return md5;
    }

    public String getDescription() {
        return description;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
