package com.lansavik.module.themes.manager;

import com.lansavik.module.appstore.R;

/**
 * What the theme screens know of a theme file in the theme folder: its path, where it came from,
 * and for a downloaded theme its store id, download task and sub id.
 */
public class ThemeRecord {

    /** Where a theme file came from; each source has the label shown under the theme. */
    public enum ThemeSource {
        LOCAL(R.string.global_category_local),
        DOWNLOAD(R.string.download);

        private final int stringRes;

        ThemeSource(int stringRes) {
            this.stringRes = stringRes;
        }

        public int getStringRes() {
            return stringRes;
        }
    }

    private long themeId;
    private ThemeSource source;
    private String path;
    private long taskId;
    private long subId;

    public ThemeRecord(long themeId, ThemeSource source) {
        this.themeId = themeId;
        this.source = source;
    }

    public ThemeSource getSource() {
        return source;
    }

    public void setSource(ThemeSource source) {
        this.source = source;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public long getSubId() {
        return subId;
    }

    public void setSubId(long subId) {
        this.subId = subId;
    }
}
