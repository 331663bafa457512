package com.lansavik.modules.file.model;

import z.hol.model.SimpleFile;

/**
 * A downloadable file of the stores (theme, wallpaper, ring, app...): the download record with a
 * size text for display.
 */
public abstract class AbstractFileInfo extends SimpleFile {

    private String formattedSize;

    public AbstractFileInfo() {
    }

    /** Copies the download record of the file. */
    public AbstractFileInfo(SimpleFile file) {
        super(file);
    }

    public String getFormattedSize() {
        return formattedSize;
    }

    public void setFormattedSize(String formattedSize) {
        this.formattedSize = formattedSize;
    }
}
