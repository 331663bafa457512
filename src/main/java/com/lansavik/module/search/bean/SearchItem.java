package com.lansavik.module.search.bean;

/**
 * One row of the search results: an installed app (type 1) or a contact (type 2).
 */
public interface SearchItem {

    int TYPE_APP = 1;
    int TYPE_CONTACT = 2;

    String getName();

    int getItemType();
}
