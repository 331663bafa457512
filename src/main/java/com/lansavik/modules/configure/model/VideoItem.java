package com.lansavik.modules.configure.model;

import android.graphics.drawable.Drawable;
import java.io.Serializable;

/**
 * A guide video: preview image, title and the page that plays it. The tag background is made on
 * first display.
 */
public class VideoItem implements Serializable {

    public String title;

    public String imageUrl;

    public String url;

    public transient Drawable background;
}
