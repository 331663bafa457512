package com.lansavik.modules.search.model;

/**
 * A hot word and the page it opens.
 */
public class HotWordItem {

    private String name;

    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
