/*
 * Builds a Toast whose custom view is a padded TextView with white text on the ColorUtils theme
 * color, placed at the top and stretched to the screen's width; the resource-id variant resolves
 * the text and delegates to the first.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.lansavik.baseui.view.theme.ColorUtils;

/** A toast in WP colors: a bar of the theme color across the top of the screen. */
public final class WpToast {

    private WpToast() {
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Toast toast = new Toast(app);
        TextView view = new TextView(app);
        // 12dp in pixels, e.g. 36 px at density 3.0.
        int pad = Math.round(12 * app.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(0xffffffff);
        view.setBackgroundColor(ColorUtils.getInstance().getThemeColor());
        toast.setView(view);
        // Any duration other than LENGTH_LONG, such as a count of milliseconds, becomes
        // LENGTH_SHORT.
        toast.setDuration(duration == Toast.LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        return toast;
    }

    public static Toast makeText(Context context, int textRes, int duration) {
        return makeText(context, context.getText(textRes), duration);
    }
}
