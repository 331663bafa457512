package com.lx.launcher.cell;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.net.URISyntaxException;

/**
 * One cell of the old launcher's desk: its kind (cellType), place and span on the grid, colours,
 * title and the intent it starts. Rows of the cell table and the cell records of a theme file
 * (.anall) are both written from and read into it.
 */
public class ItemInfo {

    /** Row id in the cell table, -1 before the first insert. */
    public long id = -1;

    /** Kind of cell; CellFactory makes the class for it. Flag bits above 0xfff keep the kind. */
    public int cellType;

    /** -1 on the desk, else the row id of the folder holding this cell. */
    public long container = -1;

    public int cellX;
    public int cellY;
    public int spanX = 1;
    public int spanY = 1;

    public int backColor;
    public int alpha = 255;
    public int textColor = 0xffffffff;
    public int gravity;

    public String title;
    public String appName;

    public Intent intent;

    /** A special cell's setting (ItemStore), such as the search cell's history switch. */
    public String value;
    /** Where a picture tile places its picture (SettingDeskItemsAct page 700). */
    public int extraValue;

    /** Opacity of the icon and of the title, 0..255, as the tile editor sets them. */
    public int iconAlpha = 255;
    public int textAlpha = 255;

    public int getExtraValue() {
        return extraValue;
    }

    public int getBackgroundAlpha() {
        return alpha;
    }

    public int getIconAlpha() {
        return iconAlpha;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public int getGravity() {
        return gravity;
    }

    /** The span packed as SizePickAct reads it: rows in the high 16 bits, columns in the low. */
    public int getSize() {
        return (spanY << 16) | spanX;
    }

    /** Called once the loader has read the cell, before it joins the desk. */
    public void onLoaded() {
    }

    /**
     * Keeps the whole cell in a bundle under "cell_" keys: its kind, row id and container, the
     * editor's values and its theme-file record (write), so restoreState gives back the same cell.
     */
    public void saveState(Bundle out) {
        out.putInt("cell_cellType", cellType);
        out.putLong("cell_id", id);
        out.putLong("cell_container", container);
        out.putInt("cell_extraValue", extraValue);
        out.putString("cell_value", value);
        out.putInt("cell_iconAlpha", iconAlpha);
        out.putInt("cell_textAlpha", textAlpha);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            write(new DataOutputStream(bytes));
        } catch (IOException e) {
            return;
        }
        out.putByteArray("cell_record", bytes.toByteArray());
    }

    public void restoreState(Bundle in) {
        byte[] record = in.getByteArray("cell_record");
        if (record != null) {
            try {
                DataInputStream data = new DataInputStream(new ByteArrayInputStream(record));
                data.readInt();
                read(data, 0);
            } catch (IOException e) {
                // the cell keeps what was read before the record broke off
            }
        }
        cellType = in.getInt("cell_cellType", cellType);
        id = in.getLong("cell_id", id);
        container = in.getLong("cell_container", container);
        extraValue = in.getInt("cell_extraValue", extraValue);
        value = in.getString("cell_value", value);
        iconAlpha = in.getInt("cell_iconAlpha", iconAlpha);
        textAlpha = in.getInt("cell_textAlpha", textAlpha);
    }

    /** Puts the cell into an intent's extras, for the screen that edits it or gets it back. */
    public void fillIntent(Intent it) {
        Bundle state = new Bundle();
        saveState(state);
        it.putExtras(state);
    }

    /** The cell an intent carries (fillIntent), or null when it carries none. */
    public static ItemInfo fromIntent(Intent it) {
        Bundle extras = it == null ? null : it.getExtras();
        if (extras == null || !extras.containsKey("cell_cellType")) {
            return null;
        }
        ItemInfo item = CellFactory.getInstance().create(extras.getInt("cell_cellType"));
        if (item != null) {
            item.restoreState(extras);
        }
        return item;
    }

    /** Reads the intent from its URI form; a URI that can't be parsed leaves no intent. */
    public void setIntent(String uri) {
        intent = null;
        if (uri != null && uri.length() > 0) {
            try {
                intent = Intent.parseUri(uri, 0);
            } catch (URISyntaxException e) {
                intent = null;
            }
        }
    }

    public String getIntentUri() {
        return intent == null ? null : intent.toUri(0);
    }

    /** Takes the common fields of another cell (the one read from a row before its kind is known). */
    public void copyFrom(ItemInfo o) {
        id = o.id;
        cellType = o.cellType;
        container = o.container;
        cellX = o.cellX;
        cellY = o.cellY;
        spanX = o.spanX;
        spanY = o.spanY;
        backColor = o.backColor;
        alpha = o.alpha;
        textColor = o.textColor;
        gravity = o.gravity;
        title = o.title;
        appName = o.appName;
        intent = o.intent;
    }

    /** The columns of the cell table (CellTable.createTable) that this cell fills. */
    public void writeValues(ContentValues values) {
        values.put("title", title);
        values.put("appName", appName);
        values.put("intent", getIntentUri());
        values.put("cellX", cellX);
        values.put("cellY", cellY);
        values.put("spanX", spanX);
        values.put("spanY", spanY);
        values.put("cellType", cellType);
        values.put("container", container);
        values.put("gravity", gravity);
        values.put("textColor", textColor);
        values.put("backColor", backColor);
        values.put("alpha", alpha);
    }

    /** Reads a row of CellTable.queryAll (the id comes as cellid there). */
    public void readValues(Cursor cursor) {
        int idx = cursor.getColumnIndex("cellid");
        if (idx < 0) {
            idx = cursor.getColumnIndex("_id");
        }
        id = cursor.getLong(idx);
        title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        appName = cursor.getString(cursor.getColumnIndexOrThrow("appName"));
        setIntent(cursor.getString(cursor.getColumnIndexOrThrow("intent")));
        cellX = cursor.getInt(cursor.getColumnIndexOrThrow("cellX"));
        cellY = cursor.getInt(cursor.getColumnIndexOrThrow("cellY"));
        spanX = cursor.getInt(cursor.getColumnIndexOrThrow("spanX"));
        spanY = cursor.getInt(cursor.getColumnIndexOrThrow("spanY"));
        cellType = cursor.getInt(cursor.getColumnIndexOrThrow("cellType"));
        container = cursor.getLong(cursor.getColumnIndexOrThrow("container"));
        gravity = cursor.getInt(cursor.getColumnIndexOrThrow("gravity"));
        textColor = cursor.getInt(cursor.getColumnIndexOrThrow("textColor"));
        backColor = cursor.getInt(cursor.getColumnIndexOrThrow("backColor"));
        alpha = cursor.getInt(cursor.getColumnIndexOrThrow("alpha"));
    }

    /**
     * Writes the cell's record of a theme file: its kind first (the reader makes the cell from
     * it), then the fields. The row id and container are not kept: a theme makes new rows.
     */
    public void write(DataOutput out) throws IOException {
        out.writeInt(cellType);
        out.writeInt(cellX);
        out.writeInt(cellY);
        out.writeInt(spanX);
        out.writeInt(spanY);
        out.writeInt(backColor);
        out.writeInt(alpha);
        out.writeInt(textColor);
        out.writeInt(gravity);
        writeString(out, title);
        writeString(out, appName);
        writeString(out, getIntentUri());
    }

    /** Reads what write put after the kind; version is the theme file's format version. */
    public void read(DataInput in, int version) throws IOException {
        cellX = in.readInt();
        cellY = in.readInt();
        spanX = in.readInt();
        spanY = in.readInt();
        backColor = in.readInt();
        alpha = in.readInt();
        textColor = in.readInt();
        gravity = in.readInt();
        title = readString(in);
        appName = readString(in);
        setIntent(readString(in));
    }

    /** PNG bytes of a bitmap, or null when it can't be encoded. */
    public static byte[] toBytes(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
            return null;
        }
        return out.toByteArray();
    }

    static Bitmap fromBytes(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        try {
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    static void writeString(DataOutput out, String s) throws IOException {
        out.writeBoolean(s != null);
        if (s != null) {
            out.writeUTF(s);
        }
    }

    static String readString(DataInput in) throws IOException {
        return in.readBoolean() ? in.readUTF() : null;
    }

    static void writeBitmap(DataOutput out, Bitmap bitmap) throws IOException {
        byte[] raw = toBytes(bitmap);
        if (raw == null) {
            out.writeInt(0);
        } else {
            out.writeInt(raw.length);
            out.write(raw);
        }
    }

    static Bitmap readBitmap(DataInput in) throws IOException {
        int len = in.readInt();
        if (len <= 0) {
            return null;
        }
        byte[] raw = new byte[len];
        in.readFully(raw);
        return fromBytes(raw);
    }

    /** Puts a bitmap's PNG bytes under column, or null when there are none. */
    static void putBitmap(ContentValues values, String column, Bitmap bitmap) {
        byte[] raw = toBytes(bitmap);
        if (raw != null) {
            values.put(column, raw);
        } else {
            values.putNull(column);
        }
    }

    static Bitmap blob(Cursor cursor, String column) {
        int idx = cursor.getColumnIndex(column);
        return idx < 0 ? null : fromBytes(cursor.getBlob(idx));
    }
}
