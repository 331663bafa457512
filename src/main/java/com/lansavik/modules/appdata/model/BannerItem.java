package com.lansavik.modules.appdata.model;

import java.io.Serializable;

/**
 * A banner of the app store: its picture and what it opens.
 */
public class BannerItem implements Serializable {

    public long id;

    public String imageUrl;

    public String url;
}
