package com.lansavik.modules.imagechoose;

/**
 * A chosen picture: where it was saved.
 */
public class ChosenImage {

    private final String path;

    public ChosenImage(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
