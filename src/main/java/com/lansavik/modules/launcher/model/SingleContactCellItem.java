/*
 * Stores a contact cell's data in the generic extra fields. The contact id goes into extraOne as a
 * decimal string. Contact details go into extraTwo as JSON with the keys "p" and "e".
 */
package com.lansavik.modules.launcher.model;

import com.google.gson.annotations.SerializedName;

import z.hol.gq.GsonQuick;

public class SingleContactCellItem extends CellItem {
    public SingleContactCellItem() {
        setIconRes(CellDefaults.defaultIconRes(37));
    }

    public void setContactInfo(ContactInfo contactInfo) {
        // A null ContactInfo leaves any earlier JSON in place.
        if (contactInfo != null) {
            setExtraTwo(GsonQuick.getGson().toJson(contactInfo));
        }
    }

    public static void setContactId(CellItem item, long contactId) {
        item.setExtraOne(String.valueOf(contactId));
    }

    public static long getContactId(CellItem item) {
        // Falls back to -1 when extraOne is null or not a number, since Long.parseLong throws
        // NumberFormatException in both cases.
        long contactId = -1L;
        try {
            contactId = Long.parseLong(item.getExtraOne());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return contactId;
    }

    public static final class ContactInfo {
        @SerializedName("p")
        public String primaryValue;

        @SerializedName("e")
        public String secondaryValue;
    }
}
