package com.lansavik.module.download.filter;

/**
 * Which file types (121 theme, 122 wallpaper, 123 lock paper, 124 app, 126 ring, 127 icon pack)
 * the download manager screen lists.
 */
public class DownloadFilter {

    private final int[] types;

    /** Accepts the given types; with none given, every type. */
    DownloadFilter(int... types) {
        this.types = types;
    }

    public boolean accepts(int subType) {
        if (types.length == 0) {
            return true;
        }
        for (int type : types) {
            if (type == subType) {
                return true;
            }
        }
        return false;
    }
}
