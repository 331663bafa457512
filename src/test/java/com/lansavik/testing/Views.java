package com.lansavik.testing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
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

    /**
     * Whether the text stands out, by 2.5 to 1 or more, from the colour that lies most under the
     * view on screen (its box, or what shows through it). White on the default theme blue, the
     * look of tiles and bars, stands at 2.9; white on a light grey box at under 1.5.
     */
    public static boolean readable(TextView view) {
        View root = view.getRootView();
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Map<Integer, Integer> counts = new HashMap<>();
        int ground = 0;
        for (int y = at[1]; y < at[1] + view.getHeight(); y++) {
            for (int x = at[0]; x < at[0] + view.getWidth(); x++) {
                int pixel = shot.getPixel(x, y);
                if (counts.merge(pixel, 1, Integer::sum) > counts.getOrDefault(ground, 0))
                    ground = pixel;
            }
        }
        double text = luminance(view.getCurrentTextColor());
        double box = luminance(ground);
        return (Math.max(text, box) + 0.05) / (Math.min(text, box) + 0.05) >= 2.5;
    }

    private static double luminance(int color) {
        double sum = 0;
        double[] weights = {0.2126, 0.7152, 0.0722};
        for (int i = 0; i < 3; i++) {
            double c = (color >> (16 - 8 * i) & 0xFF) / 255.0;
            sum += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return sum;
    }
}
