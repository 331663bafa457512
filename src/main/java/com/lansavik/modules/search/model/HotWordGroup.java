/*
 * Holds a group id and its hot words; with no setters or constructor, both keep their defaults
 * unless set reflectively.
 */
package com.lansavik.modules.search.model;

import java.util.List;

/**
 * A group of hot words.
 */
public class HotWordGroup {

    private int id;

    private List<HotWordItem> items;

    public int getId() {
        return id;
    }

    public List<HotWordItem> getItems() {
        return items;
    }
}
