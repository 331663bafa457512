package com.lx.launcher.cell;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A folder cell. Its apps are rows of their own whose container is the folder's row id
 * (CellTable saves them after the folder); in a theme file they follow the folder's record.
 */
public class FolderInfo extends AppCell {

    public ArrayList<AppCell> contents = new ArrayList<AppCell>();

    public int widgetId = -1;

    @Override
    public void writeValues(ContentValues values) {
        super.writeValues(values);
        values.put("widgetId", widgetId);
    }

    @Override
    public void readValues(Cursor cursor) {
        super.readValues(cursor);
        widgetId = cursor.getInt(cursor.getColumnIndexOrThrow("widgetId"));
    }

    @Override
    public void write(DataOutput out) throws IOException {
        super.write(out);
        out.writeInt(contents.size());
        for (AppCell cell : contents) {
            cell.write(out);
        }
    }

    @Override
    public void read(DataInput in, int version) throws IOException {
        super.read(in, version);
        int count = in.readInt();
        contents = new ArrayList<AppCell>(Math.max(count, 0));
        for (int i = 0; i < count; i++) {
            ItemInfo cell = CellFactory.getInstance().create(in.readInt());
            if (!(cell instanceof AppCell)) {
                throw new IOException("folder holds a cell that is no app");
            }
            cell.read(in, version);
            contents.add((AppCell) cell);
        }
    }
}
