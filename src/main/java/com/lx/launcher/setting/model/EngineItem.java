/*
 * Holds one search engine entry: its name, its address and the address of its image, each read and
 * written through a plain getter and setter pair; being Serializable, an entry can be written out
 * whole.
 */
package com.lx.launcher.setting.model;

import java.io.Serializable;

/**
 * A search engine entry of EngineList (name, url, imgurl).
 */
public class EngineItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;
    private String url;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
