package com.lansavik.modules.ring.model;

import com.lansavik.modules.file.model.AbstractFileInfo;
import java.io.Serializable;
import z.hol.model.SimpleFile;

/**
 * A ring: its download record (type 126), whether it is the chosen one and whether it is
 * downloaded. int1 holds the ring type (343 lock, 454 unlock).
 */
public class RingModel extends AbstractFileInfo implements Serializable {

    private boolean selected;

    private boolean downloaded;

    public RingModel() {
        setType(126);
    }

    public RingModel(SimpleFile file) {
        super(file);
        setType(126);
    }

    public long getId() {
        return getSubId();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
