/*
 * Names a web search engine by id and name; the empty constructor leaves id 0 and name null, and
 * nothing can change them later.
 */
package com.lansavik.modules.search.model;

/**
 * A web search engine.
 */
public class SearchEngine {

    private int id;

    private String name;

    public SearchEngine() {
    }

    public SearchEngine(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
