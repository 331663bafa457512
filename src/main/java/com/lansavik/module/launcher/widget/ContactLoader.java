package com.lansavik.module.launcher.widget;

import android.content.Context;

/**
 * Hands a chosen contact's phone details to its listener (ContactSelectorFragment). It keeps the
 * listener until release, which the fragment calls when its view goes away.
 */
public class ContactLoader {

    /** Told when a contact's details are ready. */
    public interface ContactLoaderListener {
        void onContactLoaded(long contactId, ContactInfo info);
    }

    /** A contact's phone number, its type (a ContactsContract Phone TYPE_*) and lookup key. */
    public static class ContactInfo {
        public String number;
        public int numberType;
        public String lookupKey;
    }

    private final Context context;
    private ContactLoaderListener listener;

    public ContactLoader(Context context) {
        this.context = context;
    }

    public void setListener(ContactLoaderListener listener) {
        this.listener = listener;
    }

    /** Drops the listener, so nothing is reported after the fragment's view is gone. */
    public void release() {
        listener = null;
    }
}
