package com.lansavik.modules.search.model;

/**
 * A web search engine.
 */
public class SearchEngine {

    private int id;

    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
