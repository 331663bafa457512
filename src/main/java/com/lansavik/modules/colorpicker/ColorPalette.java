package com.lansavik.modules.colorpicker;

import android.content.Context;
import android.content.Intent;

/**
 * The "ColorPicker" module: names colours and opens the colour picker.
 */
public interface ColorPalette {

    String getColorName(Context context, int color);

    Intent getPickerIntent(Context context);

    Intent getPickIntent(Context context, boolean withAlpha);

    Intent createPickerIntent(Context context, boolean withAlpha);
}
