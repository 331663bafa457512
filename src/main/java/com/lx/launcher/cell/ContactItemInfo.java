package com.lx.launcher.cell;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A contact, people or web tile (kinds 5, 6, 37) with its picture. */
public class ContactItemInfo extends ItemInfo {

    public Bitmap image;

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
