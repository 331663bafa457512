package com.lansavik.modules.user.model;

/**
 * How many users the user brought, by level.
 */
public class ShareStats {

    private int firstCount;

    private int secondCount;

    private int thirdCount;

    public int getFirstCount() {
        return firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public int getThirdCount() {
        return thirdCount;
    }
}
