package com.app.download.bean;

/**
 * A download started from a screen (a theme file): the file name comes from the title and the
 * extension of the url.
 */
public class FileSeed extends DownloadTask {

    private static final long serialVersionUID = 1L;

    public FileSeed(String url, String title, String dir, long downloaded, long total) {
        super(url, getAppropriateName(url, title));
        setTitle(title);
        setSaveDir(dir);
        setDownloadedSize(downloaded);
        setTotalSize(total);
    }

    public boolean isLoadFinish() {
        return getState() == 8;
    }

    /** The title with characters a file name cannot hold replaced, plus the url's extension. */
    public static String getAppropriateName(String url, String title) {
        String path = url == null ? "" : url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        String last = path.substring(path.lastIndexOf('/') + 1);
        String name = title == null || title.trim().length() == 0 ? last : title.trim();
        name = name.replaceAll("[\\\\/:*?\"<>|]", "_");
        int dot = last.lastIndexOf('.');
        if (dot > 0) {
            String ext = last.substring(dot);
            if (!name.endsWith(ext)) {
                name += ext;
            }
        }
        return name;
    }
}
