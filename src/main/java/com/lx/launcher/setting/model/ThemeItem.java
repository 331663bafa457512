package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * One theme as listed by the theme server (themeid, themename, nick, partimg, lockimg,
 * downcount, usecount) or remembered locally after it was applied (fileSize, uuid, keyValue).
 * Lists of it are stored with FileStore, so it stays serializable.
 */
public class ThemeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public int themeId;
    public String themeName;
    public String name;
    public String nick;
    public String summary;
    public String partImg;
    public String lockImg;
    public String imageUrl;
    public String secondImageUrl;
    public String screenshotUrl;
    public String thumbUrl;
    public int downCount;
    public int useCount;
    public int applyCount;
    public int downloadCount;
    public int downloads;
    public int fileSize;
    public String keyValue;
    public String uuid;

    /** Two records are the same theme when their uuid (or, lacking one, their size) matches. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ThemeItem)) {
            return false;
        }
        ThemeItem other = (ThemeItem) o;
        if (uuid != null && uuid.length() > 0) {
            return uuid.equals(other.uuid);
        }
        return (other.uuid == null || other.uuid.length() == 0) && fileSize == other.fileSize;
    }

    @Override
    public int hashCode() {
        return uuid != null && uuid.length() > 0 ? uuid.hashCode() : fileSize;
    }
}
