package com.lx.launcher.cell;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A contact, people or web tile (kinds 5, 6, 37) with its picture. */
public class ContactItemInfo extends ItemInfo {

    public Bitmap image;

    /** The file of a picture picked for the tile (IconPickAct), or null. */
    public String iconPath;

    /** True when a contacts tile shows the contacts grouped (SettingDeskItemsAct page 900). */
    public boolean groupContacts;

    public boolean isGroupContacts() {
        return groupContacts;
    }

    @Override
    public void saveState(Bundle out) {
        super.saveState(out);
        out.putString("cell_iconPath", iconPath);
        out.putBoolean("cell_groupContacts", groupContacts);
    }

    @Override
    public void restoreState(Bundle in) {
        super.restoreState(in);
        iconPath = in.getString("cell_iconPath");
        groupContacts = in.getBoolean("cell_groupContacts");
    }

    @Override
    public void writeValues(ContentValues values) {
        super.writeValues(values);
        putBitmap(values, "icon", image);
    }

    @Override
    public void readValues(Cursor cursor) {
        super.readValues(cursor);
        image = blob(cursor, "icon");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        super.write(out);
        writeBitmap(out, image);
    }

    @Override
    public void read(DataInput in, int version) throws IOException {
        super.read(in, version);
        image = readBitmap(in);
    }
}
