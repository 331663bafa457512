package com.lx.launcher.cell;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A cell that hosts an app widget. Its intent names the widget provider; appWidgetId is the
 * host's id (-1 until one is bound), and preview is shown while the widget is not bound.
 */
public class WidgetCell extends ItemInfo {

    public int appWidgetId = -1;

    public Bitmap preview;

    @Override
    public void writeValues(ContentValues values) {
        super.writeValues(values);
        values.put("widgetId", appWidgetId);
        putBitmap(values, "icon", preview);
    }

    @Override
    public void readValues(Cursor cursor) {
        super.readValues(cursor);
        appWidgetId = cursor.getInt(cursor.getColumnIndexOrThrow("widgetId"));
        preview = blob(cursor, "icon");
    }

    /** A widget id belongs to this device's host, so a theme keeps the provider and preview only. */
    @Override
    public void write(DataOutput out) throws IOException {
        super.write(out);
        writeBitmap(out, preview);
    }

    @Override
    public void saveState(Bundle out) {
        super.saveState(out);
        out.putInt("cell_widgetId", appWidgetId);
    }

    @Override
    public void restoreState(Bundle in) {
        super.restoreState(in);
        appWidgetId = in.getInt("cell_widgetId", appWidgetId);
    }

    @Override
    public void read(DataInput in, int version) throws IOException {
        super.read(in, version);
        appWidgetId = -1;
        preview = readBitmap(in);
    }
}
