/*
 * Plain record of one app's stored HD icon state, with an empty constructor and a full one that
 * sets all nine fields in order; the two int flags are read by isSelected and isNew.
 */
package com.lansavik.modules.db.green;

/**
 * The stored state of an app's HD icon: whether it is chosen and whether it is new (1 yes, 0 no).
 */
public class AppFilteredIcon {

    public Long id;

    public String packageName;

    public String className;

    public Long iconId;

    public int flags;

    public String iconUrl;

    public long updateTime;

    public int newState;

    public int selectedState;

    public AppFilteredIcon() {
    }

    public AppFilteredIcon(Long id, String packageName, String className, Long iconId, int flags,
            String iconUrl, long updateTime, int newState, int selectedState) {
        this.id = id;
        this.packageName = packageName;
        this.className = className;
        this.iconId = iconId;
        this.flags = flags;
        this.iconUrl = iconUrl;
        this.updateTime = updateTime;
        this.newState = newState;
        this.selectedState = selectedState;
    }

    /**
     * Only the value 1 counts as selected; 0 or any other value reads as false.
     */
    public boolean isSelected() {
        return selectedState == 1;
    }

    /**
     * Same rule as isSelected: only 1 means new.
     */
    public boolean isNew() {
        return newState == 1;
    }
}
