package com.lx.launcher.cell;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A cell that starts an app or a shortcut. Its icon is either stored bitmap bytes (iconType 0) or
 * a named bitmap of the bundle (iconType 1, iconRes); icon2 is the second face of a flipping tile.
 */
public class AppCell extends ItemInfo {

    public int iconType;
    public Bitmap icon;
    public String iconRes;
    public Bitmap icon2;

    @Override
    public void writeValues(ContentValues values) {
        super.writeValues(values);
        values.put("iconType", iconType);
        values.put("iconRes", iconRes);
        putBitmap(values, "icon", iconType == 0 ? icon : null);
        putBitmap(values, "icon2", icon2);
    }

    @Override
    public void readValues(Cursor cursor) {
        super.readValues(cursor);
        iconType = cursor.getInt(cursor.getColumnIndexOrThrow("iconType"));
        iconRes = cursor.getString(cursor.getColumnIndexOrThrow("iconRes"));
        icon = blob(cursor, "icon");
        icon2 = blob(cursor, "icon2");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        super.write(out);
        out.writeInt(iconType);
        writeString(out, iconRes);
        writeBitmap(out, iconType == 0 ? icon : null);
        writeBitmap(out, icon2);
    }

    @Override
    public void read(DataInput in, int version) throws IOException {
        super.read(in, version);
        iconType = in.readInt();
        iconRes = readString(in);
        icon = readBitmap(in);
        icon2 = readBitmap(in);
    }
}
