package com.lansavik.module.download.filter;

/**
 * The filter for a launch code of the download manager screen: 0 lists every download, a file
 * type (121 theme, 122 wallpaper, 123 lock paper, 124 app, 126 ring, 127 icon pack) lists that
 * type's downloads.
 */
public final class DownloadFilters {

    private DownloadFilters() {
    }

    /** @throws IllegalArgumentException for a code that is neither 0 nor a known type */
    public static DownloadFilter create(int code) {
        switch (code) {
            case 0:
                return new DownloadFilter();
            case 121:
            case 122:
            case 123:
            case 124:
            case 126:
            case 127:
                return new DownloadFilter(code);
            default:
                throw new IllegalArgumentException("unknown download filter code " + code);
        }
    }
}
