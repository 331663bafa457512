/*
 * Serializable holder of one app entry's fields, most with plain accessors. A few getters derive
 * their values: getIconUrl falls back from the icon to the image address, and getLink and
 * getLinkType choose between the download address and the package name. getTitle and getName both
 * read the same name field.
 */
package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * An app of the app store lists (AppList, AppCategoryList, AppDetail): id, name, package,
 * version, icons, download address and counters. Lists of it are cached with FileStore.
 */
public class AppItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private int appId;
    private String cName;
    private String packageName;
    private String vsName;
    private String icons;
    private String icons2;
    private String imgUrl;
    private String downUrl;
    /**
     * Kept as text, so no size arithmetic happens here.
     */
    private String fileSize;
    private int downCount;
    private int star;
    private String time;
    private String intro;
    private String content;
    private int fromId;

    public int getId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    /**
     * Returns the same field as getName.
     */
    public String getTitle() {
        return cName;
    }

    public String getName() {
        return cName;
    }

    public void setCName(String cName) {
        this.cName = cName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return vsName;
    }

    public void setVsName(String vsName) {
        this.vsName = vsName;
    }

    /** The icon address; a category entry carries only its image. */
    public String getIconUrl() {
        // For example, an entry whose icons is null but whose imgUrl is set returns imgUrl; with
        // both null the result is null.
        return icons != null ? icons : imgUrl;
    }

    public void setIcons(String icons) {
        this.icons = icons;
    }

    public String getIcons2() {
        return icons2;
    }

    public void setIcons2(String icons2) {
        this.icons2 = icons2;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImageUrl() {
        return imgUrl;
    }

    /**
     * Gives the raw download address, which may be null or empty, unlike getLink.
     */
    public String getUrl() {
        return downUrl;
    }

    /** A network address is opened in the browser, anything else is a package name for the store. */
    public String getLink() {
        // A null downUrl and a zero-length one both fall back to packageName, which may itself be
        // null.
        return downUrl != null && downUrl.length() > 0 ? downUrl : packageName;
    }

    /** 1 when the link downloads the apk directly. */
    public int getLinkType() {
        // Uses the same test as getLink, so 1 always comes with getLink returning downUrl and 0
        // with the package name.
        return downUrl != null && downUrl.length() > 0 ? 1 : 0;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }

    public String getSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadCount() {
        return downCount;
    }

    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }

    public int getStarLevel() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFromId() {
        return fromId;
    }

    public void setFromId(int fromId) {
        this.fromId = fromId;
    }
}
