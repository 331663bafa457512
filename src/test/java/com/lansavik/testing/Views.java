package com.lansavik.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Looks up views on screen as a person sees them (by kind, or by the text they show) and taps them. */
public final class Views {

    private Views() {
    }

    /** The first view of the type, depth first; null when there is none. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** The first shown text view showing exactly the text; null when there is none. */
    public static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown())
            return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Taps the view that answers a touch on the text: the text itself or the row around it. */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps each key of the text in turn, then lets the screen's delayed steps run. */
    public static void type(View root, String keys) {
        for (char key : keys.toCharArray()) {
            tap(root, String.valueOf(key));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
