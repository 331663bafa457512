package com.lansavik.modules.ring.model;

import z.hol.model.SimpleFile;

/**
 * A ring of the ring store: its download record (type 126); int1 holds the ring type (343 lock,
 * 454 unlock).
 */
public class RingModel extends RingInfo {

    private boolean downloaded;

    public RingModel() {
    }

    public RingModel(SimpleFile file) {
        super(file);
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
