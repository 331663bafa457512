/*
 * Names a colour and builds the intent that opens the colour picker. getColorName checks black and
 * white first, then walks the numbered colour resources color_0 to color_164 and returns the
 * string resource of the same name on the first equal value, else the custom-colour name. The
 * three intent getters all go through createPickerIntent, and only getPickIntent lets the caller
 * turn alpha off.
 */
package com.lansavik.module.colorpicker.impl;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.lansavik.baseui.util.ResourceUtils;
import com.lansavik.module.tool.R;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.colorpicker.ColorPickerModule;

/**
 * The "ColorPicker" module: names colours and opens ColorPickerActivity, which returns
 * "result_color_value" and the colour's name as "ColorPicker".
 */
public class ColorPaletteImpl implements ColorPalette, ColorPickerModule {

    private static final String PICKER_ACTIVITY = "com.lansavik.module.colorpicker.ColorPickerActivity";

    @Override
    public String getColorName(Context context, int color) {
        // Fallback that is returned when no branch below finds a matching preset.
        String name = context.getString(R.string.colorpicker_custom_color);

        if (color == Color.BLACK) {
            name = context.getString(R.string.global_color_black);

        } else if (color == Color.WHITE) {
            name = context.getString(R.string.global_color_white);

        } else {

            // The first match wins, so when two resources hold the same value the lower index
            // names it.
            for (int i = 0; i < 165; i++) {
                int colorId = ResourceUtils.getIdentifier(context, "color_" + i, "color");
                if (color == context.getResources().getColor(colorId)) {
                    int stringId = ResourceUtils.getIdentifier(context, "color_" + i, "string");
                    name = context.getResources().getString(stringId);
                    return name;
                }
            }
        }
        return name;
    }

    @Override
    public Intent getPickerIntent(Context context) {
        return createPickerIntent(context, true);
    }

    @Override
    public Intent getPickIntent(Context context, boolean withAlpha) {
        return createPickerIntent(context, withAlpha);
    }

    @Override
    public Intent createPickIntent(Context context) {
        return createPickerIntent(context, true);
    }

    /** withAlpha false hides the transparency slider when a custom colour is made. */
    @Override
    public Intent createPickerIntent(Context context, boolean withAlpha) {
        // The context's package plus this class name selects the activity, with no compile-time
        // reference to its class.
        Intent intent = new Intent().setClassName(context, PICKER_ACTIVITY);
        intent.putExtra("option_have_alpha", withAlpha);
        return intent;
    }
}
