package com.lansavik.module.lockscreen.bean.element;

/**
 * A theme element that shows a picture, given as the address of an image of the app's
 * lockscreen assets.
 */
public class ImageElement extends Element {

    private String image;

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    /** The address of a picture of the assets' lockscreen folder, e.g. for Picasso. */
    protected String loadImage(String name) {
        return "file:///android_asset/lockscreen/" + name;
    }
}
