package com.lansavik.modules.api.model;

/**
 * An icon pack of the icon store.
 */
public class IconPackage {

    public String packageId;
    public String name;
    public String author;
    public long fileSize;
}
