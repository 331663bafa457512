package com.lansavik.modules.colorpicker;

import android.content.Context;
import android.content.Intent;

/**
 * The "ColorPicker" module as the cell screens see it.
 */
public interface ColorPickerModule {

    String getColorName(Context context, int color);

    Intent createPickIntent(Context context);
}
