/*
 * Serializable holder for one ad entry, with a getter and setter for each of its four fields and
 * no checks on the values.
 */
package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * An ad slot entry: source (1..5), type, image and link.
 */
public class AdItem implements Serializable {
    /**
     * A fixed version id keeps serialized entries readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private int source;
    private int type;
    private String imageUrl;
    private String linkUrl;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
