package com.lansavik.modules.search.model;

/**
 * A search suggestion.
 */
public class Suggestion {

    public String word;
}
