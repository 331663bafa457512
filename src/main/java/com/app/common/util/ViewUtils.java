/*
 * Builds the layout parameters, pixel sizes, state drawables and colours that code-built screens
 * need, and finds resources by name in the app's own package. Many methods are aliases that only
 * forward to one of a few base methods (dipToPx, linearParams, weightedParams, frameParams,
 * frameParamsWithGravity, relativeParams, getIdentifier), so a change in a base method reaches
 * every alias. The three state arrays are shared by createSelector and colorStateList, which list
 * them in the same order.
 */
package com.app.common.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Helpers for the views that the legacy screens build in code: layout parameters, dp to px, and
 * resources looked up by name.
 */
public class ViewUtils {

    private static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    private static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    /**
     * Empty state set: it matches a view in any state, so it serves as the fallback and must come
     * after the pressed and selected entries.
     */
    private static final int[] STATE_DEFAULT = {};

    // ---- dp to px -------------------------------------------------------------------------

    public static float dipToPx(Context context, float dip) {
        // Scales by the display density: 10 dp on a screen of density 2.0 gives 20.0 px; the float
        // is not rounded, so callers cast or round it themselves.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
                context.getResources().getDisplayMetrics());
    }

    public static float dip2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static float dpToPx(Context context, float dip) {
        return dipToPx(context, dip);
    }

    public static float dp2px(Context context, float dip) {
        return dipToPx(context, dip);
    }

    // ---- layout parameters -----------------------------------------------------------------

    public static LinearLayout.LayoutParams linearParams(int width, int height) {
        // Width and height are pixels or the MATCH_PARENT and WRAP_CONTENT constants of the layout
        // classes.
        return new LinearLayout.LayoutParams(width, height);
    }

    public static LinearLayout.LayoutParams createParams(int width, int height) {
        return linearParams(width, height);
    }

    public static LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return linearParams(width, height);
    }

    public static LinearLayout.LayoutParams createLinearParams(int width, int height) {
        return linearParams(width, height);
    }

    public static LinearLayout.LayoutParams layoutParams(int width, int height) {
        return linearParams(width, height);
    }

    public static LinearLayout.LayoutParams newLayoutParams(int width, int height) {
        return linearParams(width, height);
    }

    public static LinearLayout.LayoutParams weightedParams(int width, int height, float weight) {
        // The weight shares out the parent's leftover space: two children of width 0 and weights 1
        // and 2 get one third and two thirds of it.
        return new LinearLayout.LayoutParams(width, height, weight);
    }

    public static LinearLayout.LayoutParams createLinearParams(int width, int height, float weight) {
        return weightedParams(width, height, weight);
    }

    public static LinearLayout.LayoutParams createWeightParams(int width, int height, float weight) {
        return weightedParams(width, height, weight);
    }

    public static LinearLayout.LayoutParams createWeightedParams(int width, int height, float weight) {
        return weightedParams(width, height, weight);
    }

    public static LinearLayout.LayoutParams weightParams(int width, int height, float weight) {
        return weightedParams(width, height, weight);
    }

    public static LinearLayout.LayoutParams weightedLayoutParams(int width, int height, float weight) {
        return weightedParams(width, height, weight);
    }

    public static LinearLayout.LayoutParams weightedLinearParams(int width, int height, float weight) {
        return weightedParams(width, height, weight);
    }

    public static FrameLayout.LayoutParams frameParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static FrameLayout.LayoutParams rootParams(int width, int height) {
        return frameParams(width, height);
    }

    public static FrameLayout.LayoutParams frameParamsWithGravity(int width, int height, int gravity) {
        // Gravity places the child inside its frame parent, for example Gravity.CENTER.
        return new FrameLayout.LayoutParams(width, height, gravity);
    }

    public static FrameLayout.LayoutParams createFrameParams(int width, int height, int gravity) {
        return frameParamsWithGravity(width, height, gravity);
    }

    public static RelativeLayout.LayoutParams relativeParams(int width, int height) {
        return new RelativeLayout.LayoutParams(width, height);
    }

    public static RelativeLayout.LayoutParams createRelativeParams(int width, int height) {
        return relativeParams(width, height);
    }

    /**
     * Parameters of the type an AbsListView uses for its rows, for views that list adapters
     * return.
     */
    public static AbsListView.LayoutParams listItemParams(int width, int height) {
        return new AbsListView.LayoutParams(width, height);
    }

    // ---- resources by name -----------------------------------------------------------------

    public static int getIdentifier(Context context, String name, String type) {
        // Looks the name up in the running app's own package; gives 0 when no resource of that
        // name and type exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourceId(Context context, String name, String type) {
        return getIdentifier(context, name, type);
    }

    /**
     * Takes the type before the name, unlike the two methods above; swapping them finds nothing
     * and gives 0.
     */
    public static int getResId(Context context, String type, String name) {
        return getIdentifier(context, name, type);
    }

    /** The drawable of the given name, 0 when there is none. */
    public static int getResourceId(Context context, String drawableName) {
        return getIdentifier(context, drawableName, "drawable");
    }

    public static int getDrawableId(Context context, String drawableName) {
        return getIdentifier(context, drawableName, "drawable");
    }

    // ---- drawables and colours ---------------------------------------------------------------

    /** The pressed (or selected) drawable over the normal one. */
    public static Drawable createSelector(Drawable pressed, Drawable normal) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry whose states all match, so pressed and selected
        // come before the empty default set; a pressed view shows pressed.
        drawable.addState(STATE_PRESSED, pressed);
        drawable.addState(STATE_SELECTED, pressed);
        drawable.addState(STATE_DEFAULT, normal);
        return drawable;
    }

    /** Text colours: {@code normal} by default, {@code pressed} while pressed or selected. */
    public static ColorStateList colorStateList(int normal, int pressed) {
        // Rows pair with colours by position, and the first matching row wins, so the default row
        // stays last: pressed or selected gives pressed, anything else normal.
        return new ColorStateList(new int[][] {STATE_PRESSED, STATE_SELECTED, STATE_DEFAULT},
                new int[] {pressed, pressed, normal});
    }

    /** A text of one space showing the drawable, for a title with an icon. */
    public static SpannableString getImageSpannable(Context context, int drawableId) {
        // The span needs one character to draw over; with drawableId 0 the text stays a plain
        // space.
        SpannableString text = new SpannableString(" ");
        if (drawableId != 0) {
            // Exclusive at both ends, so text appended around it is not drawn as the image.
            text.setSpan(new ImageSpan(context, drawableId), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }
}
