package com.lansavik.modules.launcher.model;

import com.lansavik.modules.file.model.AbstractFileInfo;

/**
 * An app that a tile downloads (type 124); the kind is named, e.g. "app".
 */
public class AppDownloadItem extends AbstractFileInfo {

    private String kind;

    public AppDownloadItem() {
        setType(124);
    }

    public String getKind() {
        return kind;
    }

    /** The kind of item; an "app" is downloaded as type 124. */
    public void setType(String kind) {
        this.kind = kind;
        setType(124);
    }
}
