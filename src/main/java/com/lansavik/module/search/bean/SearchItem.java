package com.lansavik.module.search.bean;

/**
 * One row of the search results: an installed app (type 1), a contact (type 2) or a web
 * suggestion (type 3).
 */
public interface SearchItem {

    int TYPE_APP = 1;
    int TYPE_CONTACT = 2;
    int TYPE_SUGGESTION = 3;

    String getName();

    int getItemType();
}
