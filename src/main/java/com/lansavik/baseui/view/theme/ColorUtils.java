package com.lansavik.baseui.view.theme;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.lansavik.baseui.view.support.ThemeColorListener;

/**
 * Holds the colors of the current theme: the theme (accent) color that the user picks, and the
 * background color (black or white), from which the foreground (text) color follows. Themeable
 * views get the foreground color, Accentable views the theme color. Registered views are kept
 * weakly and get the new colors whenever the theme changes.
 */
public class ColorUtils {

    public static final int THEME_MODE_DARK = 0;
    public static final int THEME_MODE_LIGHT = 1;

    public static final int DEFAULT_THEME_COLOR = 0xff1ba1e2;

    private static ColorUtils instance;
    private static Context appContext;

    private static final Set<Themeable> themeables =
            Collections.newSetFromMap(new WeakHashMap<Themeable, Boolean>());
    private static final Set<Accentable> accentables =
            Collections.newSetFromMap(new WeakHashMap<Accentable, Boolean>());
    private static final Set<ThemeColorListener> themeColorListeners =
            Collections.newSetFromMap(new WeakHashMap<ThemeColorListener, Boolean>());

    private int themeColor = DEFAULT_THEME_COLOR;
    private int backgroundColor = Color.BLACK;
    private int tileAlpha = 255;
    /** Changes with every color change, so callers can tell that cached views are stale. */
    private int themeId = 1;

    public static synchronized ColorUtils getInstance() {
        if (instance == null)
            instance = new ColorUtils();
        return instance;
    }

    /** Keeps the application context for {@link #getColor(int)}. */
    public static void init(Context context) {
        if (context != null)
            appContext = context.getApplicationContext();
    }

    @SuppressLint("PrivateApi")
    private static Context getContext() {
        if (appContext == null) {
            // Before any view has initialized us, the running application is asked directly.
            try {
                Application app = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                appContext = app;
            } catch (Exception e) {
                throw new IllegalStateException("ColorUtils used before a context is known", e);
            }
        }
        return appContext;
    }

    // region instance colors

    public int getThemeColor() {
        return themeColor;
    }

    /** The configured primary color is the theme (accent) color. */
    public void setPrimaryColor(int color) {
        setThemeColor(color);
    }

    /** The configured secondary color is the background color. */
    public void setSecondaryColor(int color) {
        setBackgroundColor(color);
    }

    public void setThemeColor(int color) {
        if (themeColor != color) {
            themeColor = color;
            themeId++;
            notifyAccentables();
            notifyThemeColorListeners();
        }
    }

    public int getAccentColor() {
        return themeColor;
    }

    public int getPrimaryColor() {
        return themeColor;
    }

    public int getSelectionColor() {
        return themeColor;
    }

    /** The alpha of tiles that take the theme color: the tiles' background transparency setting. */
    public int getAlpha() {
        return tileAlpha;
    }

    public void setAlpha(int alpha) {
        tileAlpha = alpha;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int color) {
        if (backgroundColor != color) {
            backgroundColor = color;
            themeId++;
            notifyThemeables();
        }
    }

    /** The background at 80% alpha, laid over the wallpaper. */
    public int getBackgroundAlphaColor() {
        return withAlpha(204, backgroundColor);
    }

    public int getForegroundColor() {
        return getThemeMode() == THEME_MODE_DARK ? Color.WHITE : Color.BLACK;
    }

    public int getTextColor() {
        return getForegroundColor();
    }

    public int getGridColor() {
        return withAlpha(64, getForegroundColor());
    }

    public int getThemeMode() {
        return isDark(backgroundColor) ? THEME_MODE_DARK : THEME_MODE_LIGHT;
    }

    public int getThemeId() {
        return themeId;
    }

    // endregion

    // region registration

    public static void register(Themeable themeable) {
        synchronized (themeables) {
            themeables.add(themeable);
        }
        applyTheme(themeable);
    }

    public static void register(Accentable accentable) {
        synchronized (accentables) {
            accentables.add(accentable);
        }
        applyAccent(accentable);
    }

    /** Kept weakly like the views above; it hears the theme color now and on each change. */
    public static void register(ThemeColorListener listener) {
        synchronized (themeColorListeners) {
            themeColorListeners.add(listener);
        }
        listener.onBackColorChanged(getInstance().getThemeColor());
    }

    private static void notifyThemeColorListeners() {
        List<ThemeColorListener> list;
        synchronized (themeColorListeners) {
            list = new ArrayList<ThemeColorListener>(themeColorListeners);
        }
        int color = getInstance().getThemeColor();
        for (ThemeColorListener l : list)
            l.onBackColorChanged(color);
    }

    private static void notifyThemeables() {
        List<Themeable> list;
        synchronized (themeables) {
            list = new ArrayList<Themeable>(themeables);
        }
        for (Themeable t : list)
            applyTheme(t);
    }

    private static void notifyAccentables() {
        List<Accentable> list;
        synchronized (accentables) {
            list = new ArrayList<Accentable>(accentables);
        }
        for (Accentable a : list)
            applyAccent(a);
    }

    public static void applyTheme(Themeable themeable) {
        themeable.applyTint(getInstance().getForegroundColor());
        themeable.onThemeChanged(getInstance().getThemeMode());
    }

    public static void applyTint(Themeable themeable) {
        themeable.applyTint(getInstance().getForegroundColor());
    }

    /** Gives the view the theme (accent) color rather than the foreground color. */
    public static void applyThemeColor(Themeable themeable) {
        themeable.applyThemeColor(getInstance().getThemeColor());
    }

    public static void applyAccent(Accentable accentable) {
        accentable.applyAccent(getInstance().getAccentColor());
    }

    // endregion

    // region color math

    public static int withAlpha(int alpha, int color) {
        return (color & 0x00ffffff) | ((alpha & 0xff) << 24);
    }

    public static int applyAlpha(int alpha, int color) {
        return withAlpha(alpha, color);
    }

    /** Half-transparent form of a color, used for disabled controls. */
    public static int disabledColor(int color) {
        return withAlpha(Color.alpha(color) * 144 / 255, color);
    }

    /** The background that goes with a foreground (tint) color: black for light tints. */
    public static int toBackgroundColor(int tint) {
        return isDark(tint) ? Color.WHITE : Color.BLACK;
    }

    /** A transparency of 0..255 from a seek bar into the alpha that is stored. */
    public static int convertAlpha(int transparency) {
        return 255 - transparency;
    }

    /** An alpha or seek bar value of 0..255 as a percentage. */
    public static int toPercent(int value) {
        return Math.round(value * 100f / 255f);
    }

    /** A stored alpha as the transparency percentage shown to the user: 255 gives 0. */
    public static int toAlphaPercent(int alpha) {
        return toPercent(convertAlpha(alpha));
    }

    public static String toHexString(int color) {
        return String.format("#%08X", color);
    }

    private static boolean isDark(int color) {
        int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
        return (r * 299 + g * 587 + b * 114) / 1000 < 128;
    }

    public static int getColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    // endregion

    // region drawables

    /** A WP button: a stroke of the color, filled with it while pressed. */
    public static Drawable buttonDrawable(int color) {
        float density = getContext().getResources().getDisplayMetrics().density;
        int stroke = Math.max(1, Math.round(2 * density));
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.TRANSPARENT);
        normal.setStroke(stroke, color);
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(getInstance().getThemeColor());
        pressed.setStroke(stroke, color);
        GradientDrawable disabled = new GradientDrawable();
        disabled.setColor(Color.TRANSPARENT);
        disabled.setStroke(stroke, disabledColor(color));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        states.addState(new int[0], normal);
        return states;
    }

    public static Drawable defaultButtonDrawable() {
        return buttonDrawable(getInstance().getForegroundColor());
    }

    public static Drawable getButtonBackground() {
        return defaultButtonDrawable();
    }

    public static Drawable getAccentDrawable() {
        return new ColorDrawable(getInstance().getAccentColor());
    }

    /** A solid block of the color that darkens while pressed, as for hot-word tiles. */
    public static Drawable createBackground(int color) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(blend(color, Color.BLACK, 0.3f)));
        states.addState(new int[0], new ColorDrawable(color));
        return states;
    }

    /** Tint list of the theme color, lighter while disabled. */
    public static ColorStateList getTintList() {
        int color = getInstance().getThemeColor();
        return new ColorStateList(
                new int[][]{new int[]{-android.R.attr.state_enabled}, new int[0]},
                new int[]{disabledColor(color), color});
    }

    private static int blend(int from, int to, float ratio) {
        float inv = 1f - ratio;
        return Color.argb(Color.alpha(from),
                (int) (Color.red(from) * inv + Color.red(to) * ratio),
                (int) (Color.green(from) * inv + Color.green(to) * ratio),
                (int) (Color.blue(from) * inv + Color.blue(to) * ratio));
    }

    // endregion
}
