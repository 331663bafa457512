package com.lansavik.modules.image;

/**
 * A chosen picture: where it was saved.
 */
public class ImageChoice {

    private final String path;

    public ImageChoice(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
