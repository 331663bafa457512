package com.lansavik.module.launcher.widget;

import java.io.Serializable;

/**
 * The contact picked in ContactSelectorFragment, returned under the "contact" extra: its name,
 * phone number and number type, id, lookup key and photo uri (null without a photo).
 */
public class FastSelectedContact implements Serializable {

    private static final long serialVersionUID = 1L;

    public final String displayName;
    public final String number;
    public final int numberType;
    public final long contactId;
    public final String lookupKey;
    public final String photoUri;

    public FastSelectedContact(String displayName, String number, int numberType, long contactId,
                               String lookupKey, String photoUri) {
        this.displayName = displayName;
        this.number = number;
        this.numberType = numberType;
        this.contactId = contactId;
        this.lookupKey = lookupKey;
        this.photoUri = photoUri;
    }
}
