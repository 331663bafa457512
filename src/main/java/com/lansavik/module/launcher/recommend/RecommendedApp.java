package com.lansavik.module.launcher.recommend;

import com.google.gson.annotations.SerializedName;
import com.lansavik.modules.download.path.DownloadPaths;
import com.lansavik.modules.launcher.model.DownloadInfo;

/**
 * An app offered for a preset cell whose own app is not installed: shown in the bind dialog and
 * downloaded from url (or opened in the store when url is a market: address).
 */
public class RecommendedApp {

    /** The package of the cell the app is offered for. */
    @SerializedName("package")
    public String packageName;
    public String title;
    public String message;
    public String iconUrl;
    public String url;
    /** The launcher version the offer is for; 0 for every version. */
    public int versionCode;

    /** The download of this app, named after the package of the cell it is offered for. */
    public DownloadInfo toDownloadInfo(String cellPackage) {
        DownloadInfo info = new DownloadInfo();
        info.setUrl(url);
        info.setName(title);
        info.setData1(cellPackage);
        info.setSubId(url != null ? url.hashCode() : 0);
        info.setFileSavePath(DownloadPaths.getPath(info.getType(), cellPackage + ".apk"));
        return info;
    }
}
