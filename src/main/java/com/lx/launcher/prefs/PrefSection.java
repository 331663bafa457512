package com.lx.launcher.prefs;

import android.content.SharedPreferences;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

/**
 * A group of settings that a theme file carries (desk, desk items, lock screen). write puts the
 * section's stored keys into the file; read takes them back into an editor that is returned
 * uncommitted, so the caller applies all sections only once the whole theme has been read.
 */
public abstract class PrefSection {

    private static final int TYPE_INT = 0;
    private static final int TYPE_LONG = 1;
    private static final int TYPE_FLOAT = 2;
    private static final int TYPE_BOOLEAN = 3;
    private static final int TYPE_STRING = 4;

    /** The store the section's keys live in. */
    protected final SharedPreferences mPrefs;

    /** The keys that belong to the theme. */
    private final String[] mSectionKeys;

    protected PrefSection(SharedPreferences prefs, String[] sectionKeys) {
        mPrefs = prefs;
        mSectionKeys = sectionKeys;
    }

    public void write(DataOutput out) throws IOException {
        Map<String, ?> all = mPrefs.getAll();
        String[] keys = mSectionKeys;
        int count = 0;
        for (String key : keys) {
            if (typeOf(all.get(key)) >= 0) {
                count++;
            }
        }
        out.writeInt(count);
        for (String key : keys) {
            Object value = all.get(key);
            int type = typeOf(value);
            if (type < 0) {
                continue;
            }
            out.writeUTF(key);
            out.writeByte(type);
            switch (type) {
                case TYPE_INT:
                    out.writeInt((Integer) value);
                    break;
                case TYPE_LONG:
                    out.writeLong((Long) value);
                    break;
                case TYPE_FLOAT:
                    out.writeFloat((Float) value);
                    break;
                case TYPE_BOOLEAN:
                    out.writeBoolean((Boolean) value);
                    break;
                default:
                    out.writeUTF((String) value);
                    break;
            }
        }
    }

    /**
     * Reads a section written by write into an editor of this store; keys of other sections are
     * read past. The returned SharedPreferences.Editor is not committed.
     */
    public Object read(DataInput in, int version) throws IOException {
        SharedPreferences.Editor editor = mPrefs.edit();
        Set<String> own = new java.util.HashSet<String>(java.util.Arrays.asList(mSectionKeys));
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            String key = in.readUTF();
            int type = in.readByte();
            boolean take = own.contains(key);
            switch (type) {
                case TYPE_INT: {
                    int v = in.readInt();
                    if (take) editor.putInt(key, v);
                    break;
                }
                case TYPE_LONG: {
                    long v = in.readLong();
                    if (take) editor.putLong(key, v);
                    break;
                }
                case TYPE_FLOAT: {
                    float v = in.readFloat();
                    if (take) editor.putFloat(key, v);
                    break;
                }
                case TYPE_BOOLEAN: {
                    boolean v = in.readBoolean();
                    if (take) editor.putBoolean(key, v);
                    break;
                }
                case TYPE_STRING: {
                    String v = in.readUTF();
                    if (take) editor.putString(key, v);
                    break;
                }
                default:
                    throw new IOException("unknown setting type " + type);
            }
        }
        return editor;
    }

    private static int typeOf(Object value) {
        if (value instanceof Integer) return TYPE_INT;
        if (value instanceof Long) return TYPE_LONG;
        if (value instanceof Float) return TYPE_FLOAT;
        if (value instanceof Boolean) return TYPE_BOOLEAN;
        if (value instanceof String) return TYPE_STRING;
        return -1;
    }
}
