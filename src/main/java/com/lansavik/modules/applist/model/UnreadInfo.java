/*
 * Pairs a package name with its unread count, both fixed by the constructor, which accepts any
 * count, including zero or negative, and a null package.
 */
package com.lansavik.modules.applist.model;

/**
 * The unread count of an app.
 */
public class UnreadInfo {

    private String packageName;

    private int count;

    public UnreadInfo(String packageName, int count) {
        this.packageName = packageName;
        this.count = count;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getCount() {
        return count;
    }
}
