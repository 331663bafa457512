/*
 * Holds an app's badge values, set once by the constructor and only read through getters; nothing
 * in the class checks the count's range or the strings.
 */
package com.lansavik.modules.applist.bean;

/**
 * An app's badge: its name, category (call, message...) and count.
 */
public class AppBadge {

    private String name;

    private String category;

    private int count;

    public AppBadge(String name, String category, int count) {
        this.name = name;
        this.category = category;
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }
}
