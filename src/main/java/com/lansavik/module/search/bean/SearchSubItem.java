package com.lansavik.module.search.bean;

/**
 * A part of a search result listed under it.
 */
public class SearchSubItem {
}
