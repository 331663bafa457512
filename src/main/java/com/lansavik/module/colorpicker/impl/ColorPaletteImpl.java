package com.lansavik.module.colorpicker.impl;

import android.content.Context;
import android.content.Intent;

import com.lansavik.module.colorpicker.ColorPickerActivity;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.colorpicker.ColorPickerModule;

/**
 * The "ColorPicker" module: names colours and opens ColorPickerActivity, which returns
 * "result_color_value" and the colour's name as "ColorPicker".
 */
public class ColorPaletteImpl implements ColorPalette, ColorPickerModule {

    @Override
    public String getColorName(Context context, int color) {
        return ColorPickerActivity.nameOfColor(context, color);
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
        Intent intent = new Intent(context, ColorPickerActivity.class);
        intent.putExtra("option_have_alpha", withAlpha);
        return intent;
    }
}
