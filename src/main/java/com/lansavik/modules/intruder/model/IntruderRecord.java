package com.lansavik.modules.intruder.model;

/**
 * One intruder photo: where it is and when it was taken.
 */
public class IntruderRecord {

    private long id;

    private String imagePath;

    private long time;

    public IntruderRecord(long id, String imagePath, long time) {
        this.id = id;
        this.imagePath = imagePath;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getImagePath() {
        return imagePath;
    }

    public long getTime() {
        return time;
    }
}
