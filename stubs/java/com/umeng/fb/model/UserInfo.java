// Stand-in for the Umeng feedback SDK's com.umeng.fb.model.UserInfo: the contact left with feedback.
package com.umeng.fb.model;

import java.util.HashMap;
import java.util.Map;

public class UserInfo {
    private Map<String, String> mContact = new HashMap<>();

    public Map<String, String> getContact() {
        return mContact;
    }

    public void setContact(Map<String, String> contact) {
        mContact = contact;
    }
}
