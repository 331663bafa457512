package com.lansavik.module.search.bean;

/**
 * A contact found by the search: its name and first phone number, and its lookup uri.
 */
public class ContactItem implements SearchItem {

    private final String name;
    private final String number;
    private final String lookupUri;

    public ContactItem(String name, String number, String lookupUri) {
        this.name = name;
        this.number = number;
        this.lookupUri = lookupUri;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getLookupUri() {
        return lookupUri;
    }

    @Override
    public int getItemType() {
        return TYPE_CONTACT;
    }
}
