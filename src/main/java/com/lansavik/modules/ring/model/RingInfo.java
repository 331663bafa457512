package com.lansavik.modules.ring.model;

import com.lansavik.modules.file.model.AbstractFileInfo;
import java.io.Serializable;
import z.hol.model.SimpleFile;

/**
 * A ring: its download record (type 126) and whether it is the chosen one.
 */
public class RingInfo extends AbstractFileInfo implements Serializable {

    private boolean selected;

    public RingInfo() {
        setType(126);
    }

    public RingInfo(SimpleFile file) {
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
}
