/*
 * Holds a store theme's detail behind getters only; nothing in the class sets its fields. Whether
 * the theme is free is a stored flag read apart from the price, unlike ThemeEntry, which derives
 * it from a zero price. The screenshot and preview arrays are returned as held, not copied.
 */
package com.lansavik.modules.theme.model;

/**
 * The detail of a store theme.
 */
public class ThemeDetail {

    private String name;
    private String author;
    private String formattedSize;
    private boolean free;
    private int price;
    private String description;
    private float rating;
    private int ratingCount;
    private String[] screenshots;
    private String[] previewUrls;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getFormattedSize() {
        return formattedSize;
    }

    public boolean isFree() {
        return free;
    }

    public int getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public float getRating() {
        return rating;
    }

    public int getRatingCount() {
        return ratingCount;
    }

    public String[] getScreenshots() {
        return screenshots;
    }

    public String[] getPreviewUrls() {
        return previewUrls;
    }
}
