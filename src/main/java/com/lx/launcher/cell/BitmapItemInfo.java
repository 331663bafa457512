/*
 * Adds the tile's bitmap to the fields ItemInfo saves: the bitmap goes into the icon column of a
 * database row and into the binary stream, while iconPath is carried only through a Bundle across
 * state saves.
 */
package com.lx.launcher.cell;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** A picture tile (kind 4): the bitmap fills the cell, placed by gravity. */
public class BitmapItemInfo extends ItemInfo {

    public Bitmap bitmap;

    /** The file of the picture picked for the tile (IconPickAct), or null. */
    public String iconPath;

    @Override
    public void saveState(Bundle out) {
        super.saveState(out);
        // Stored under cell_iconPath, the same key restoreState reads, so the two keys must stay
        // equal.
        out.putString("cell_iconPath", iconPath);
    }

    @Override
    public void restoreState(Bundle in) {
        super.restoreState(in);
        iconPath = in.getString("cell_iconPath");
    }

    @Override
    public void writeValues(ContentValues values) {
        super.writeValues(values);
        putBitmap(values, "icon", bitmap);
    }

    @Override
    public void readValues(Cursor cursor) {
        super.readValues(cursor);
        bitmap = blob(cursor, "icon");
    }

    @Override
    public void write(DataOutput out) throws IOException {
        super.write(out);
        // Written after the base fields, so read must take it back at the same point in the
        // stream.
        writeBitmap(out, bitmap);
    }

    @Override
    public void read(DataInput in, int version) throws IOException {
        super.read(in, version);
        bitmap = readBitmap(in);
    }
}
