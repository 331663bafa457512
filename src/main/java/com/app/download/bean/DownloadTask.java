package com.app.download.bean;

import java.io.File;
import java.io.Serializable;

/**
 * One download: url, target file and progress. States (flags): 1 new, 2 downloading, 4 waiting,
 * 8 finished, 16 paused, 32 failed.
 */
public class DownloadTask implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;
    private String title;
    private String fileName;
    private String saveDir;
    private int state = 1;
    private long totalSize;
    private long downloadedSize;
    private boolean resumable;
    private Object extra;
    private transient long speed;

    public DownloadTask(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
        this.title = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The directory of the file, ending with a separator. */
    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String dir) {
        if (dir != null && !dir.endsWith(File.separator)) {
            dir += File.separator;
        }
        this.saveDir = dir;
    }

    public String getFilePath() {
        return (saveDir == null ? "" : saveDir) + fileName;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean hasFlag(int flag) {
        return (state & flag) != 0;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    /** Bytes per second of the running download. */
    public long getSpeed() {
        return speed;
    }

    void setSpeed(long speed) {
        this.speed = speed;
    }

    public boolean isResumable() {
        return resumable;
    }

    /** A resumable task continues from the bytes already on disk instead of starting over. */
    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /** Back to new, with no speed; the bytes on disk are kept for a resumable restart. */
    public void reset() {
        state = 1;
        speed = 0;
        if (!resumable) {
            downloadedSize = 0;
        }
    }
}
