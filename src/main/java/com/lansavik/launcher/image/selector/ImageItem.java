package com.lansavik.launcher.image.selector;

import android.net.Uri;

/** A picture of the device's media store, by its content address. */
public class ImageItem {
    public final Uri path;

    public ImageItem(Uri path) {
        this.path = path;
    }
}
