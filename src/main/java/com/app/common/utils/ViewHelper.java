package com.app.common.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.app.common.util.ViewUtils;

/**
 * Layout parameters, dp sizes, state colours and resources by name for the wp8 setting screens,
 * which build their views in code.
 */
public class ViewHelper {

    /** {@code dip} in pixels. */
    public static float getDimension(Context context, float dip) {
        return ViewUtils.dipToPx(context, dip);
    }

    public static LinearLayout.LayoutParams getLLParam(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams getLLParam(int width, int height, float weight) {
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    public static RelativeLayout.LayoutParams getRLParam(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static ViewGroup.LayoutParams getVGParam(int width, int height) {
        return new ViewGroup.LayoutParams(width, height);
    }

    public static int getResourceId(Context context, String name, String type) {
        return ViewUtils.getIdentifier(context, name, type);
    }

    /** Text colours: {@code normal} by default, {@code pressed} while pressed or selected. */
    public static ColorStateList getColor(int normal, int pressed) {
        return ViewUtils.colorStateList(normal, pressed);
    }

    /** The {@code pressed} drawable while pressed or selected, else {@code normal}. */
    public static StateListDrawable getDrawable(Drawable pressed, Drawable normal) {
        return (StateListDrawable) ViewUtils.createSelector(pressed, normal);
    }
}
