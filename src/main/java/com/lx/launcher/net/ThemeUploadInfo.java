package com.lx.launcher.net;

import java.io.Serializable;

/**
 * The stored theme that the upload reply describes: package size and address, the screen shots
 * (plain and active, with their sizes) and the icon list, as the follow-up ThemeAddNoUp post
 * sends them on.
 */
public class ThemeUploadInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String icons = "";
    public int fileSize;
    public String versionName = "";
    public String downUrl = "";
    public int cellCount;
    public String partImg = "";
    public String actPartImg = "";
    public String fullImg = "";
    public String actFullImg = "";
    public String wallImg = "";
    public String actWallImg = "";
    public String lockImg = "";
    public String actLockImg = "";
    public int partSize;
    public int fullSize;
    public int wallSize;
    public int lockSize;
}
