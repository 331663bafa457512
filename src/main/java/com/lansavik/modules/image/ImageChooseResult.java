package com.lansavik.modules.image;

/**
 * A chosen picture: where it was saved.
 */
public class ImageChooseResult {

    private final String path;

    public ImageChooseResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
