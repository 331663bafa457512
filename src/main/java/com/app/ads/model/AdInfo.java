/*
 * A Serializable record of one ad entry, filled by AdListParser. It holds numeric values such as
 * app id, download count, rating, price and points, plus package name, app name, title, file name
 * and icon URL. Every field starts at 0 or an empty string, so getters return null only if a
 * setter was given null. Price drives isFree, which AdClickListener uses to choose between
 * downloading and opening a web page.
 */
package com.app.ads.model;

import java.io.Serializable;

public class AdInfo implements Serializable {
    private int appId = 0;
    private int downloadCount = 0;
    private int sortOrder = 0;
    private int rating = 0;
    private int type = 0;
    private int price = 0;

    private String packageName = "";
    private String appName = "";
    private String title = "";
    private String fileName = "";
    private String iconUrl = "";
    /**
     * AdAdapter shows the points only when they are above zero, and AdClickListener attaches them
     * to a new download task.
     */
    private int points = 0;
    /**
     * Holds the integer read from the isad element.
     */
    private int adFlag = 0;

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getRating() {
        return rating;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getPrice() {
        return price;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * Free means a price of exactly 0; any other value, including a negative one, counts as paid.
     */
    public boolean isFree() {
        return getPrice() == 0;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getAppName() {
        return appName;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getTitle() {
        return title;
    }

    public void setAdFlag(int adFlag) {
        this.adFlag = adFlag;
    }

    public String getFileName() {
        return fileName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getPoints() {
        return points;
    }

    public int getAdFlag() {
        return adFlag;
    }
}
