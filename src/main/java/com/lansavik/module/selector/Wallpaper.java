package com.lansavik.module.selector;

import android.net.Uri;

/**
 * A picture the selector offers: where it is and the name shown under it.
 */
public class Wallpaper {

    public Uri url;
    public String name;

    public Wallpaper(Uri url, String name) {
        this.url = url;
        this.name = name;
    }
}
