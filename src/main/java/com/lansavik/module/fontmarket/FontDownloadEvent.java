package com.lansavik.module.fontmarket;

/**
 * A font download's progress, posted on the bus: 0 to 100 while downloading and when done, -1
 * when paused or cancelled, -2 on failure.
 */
public class FontDownloadEvent {

    private final String fileId;
    private final int progress;

    public FontDownloadEvent(String fileId, int progress) {
        this.fileId = fileId;
        this.progress = progress;
    }

    public String getFileId() {
        return fileId;
    }

    public int getProgress() {
        return progress;
    }
}
