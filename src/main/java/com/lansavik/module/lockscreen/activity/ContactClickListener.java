package com.lansavik.module.lockscreen.activity;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * The contacts shortcut of the lock screen: opens the contact list.
 */
class ContactClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    ContactClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShortcutLauncher.open(fragment, new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI));
    }
}
