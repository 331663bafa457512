/*
 * Loads the saved colours once in the constructor. After each add, remove or update it rewrites
 * the whole list to the preferences as comma-separated hex strings.
 */
package com.lansavik.module.colorpicker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The colours the user added to the picker, kept in order in the preferences.
 */
public class CustomColorStore {

    private static final String PREFS = "custom_colors";
    private static final String KEY_COLORS = "colors";

    public final List<Integer> colors = new ArrayList<Integer>();
    private final SharedPreferences prefs;

    public CustomColorStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_COLORS, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String value : saved.split(",")) {
                try {
                    // Parsed as a long and then narrowed, because an opaque colour such as
                    // 0xFF112233 is saved as ff112233, which is beyond the int range; the cast
                    // restores the same 32 bits.
                    colors.add((int) Long.parseLong(value, 16));
                } catch (NumberFormatException e) {
                    // A damaged entry is dropped.
                }
            }
        }
    }

    public void add(int color) {
        colors.add(color);
        save();
    }

    /** Removes the colour at the index when it is still the given one. */
    public void remove(int index, int color) {
        // The colour check stops a stale index from removing a different entry. The Integer is
        // unboxed, so values are compared.
        if (index >= 0 && index < colors.size() && colors.get(index) == color) {
            colors.remove(index);
            save();
        }
    }

    public void update(int index, int color) {
        if (index >= 0 && index < colors.size()) {
            colors.set(index, color);
            save();
        }
    }

    private void save() {
        StringBuilder value = new StringBuilder();
        for (Integer color : colors) {
            if (value.length() > 0) {
                value.append(',');
            }
            value.append(Integer.toHexString(color));
        }
        // An empty list saves an empty string, which the constructor reads as no colours.
        prefs.edit().putString(KEY_COLORS, value.toString()).apply();
    }
}
