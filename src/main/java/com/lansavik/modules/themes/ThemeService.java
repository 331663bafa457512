package com.lansavik.modules.themes;

import android.content.Context;
import android.content.Intent;
import com.lansavik.modules.theme.model.ThemeEntry;

/**
 * The "themes" module: the theme store screens and applying themes.
 */
public interface ThemeService {

    void openThemes(Context context);

    /** Opens the theme store on a page (0 local, 1 online). */
    void openThemes(Context context, int page);

    void openTheme(Context context, ThemeEntry theme);

    Intent createIntent(Context context, ThemeEntry theme);

    Intent createApplyIntent(Context context, ThemeEntry theme);

    void apply(Context context, String path, ThemeEntry theme);

    void applyDefaultTheme(Context context);

    void restoreDefault(Context context);

    /** Saves the current home screen as a theme; the request code comes back with the event. */
    void saveTheme(Context context, int requestCode, boolean share);

    void deleteAll(Context context);

    /** Opens the theme share screen (1 my themes). */
    void share(Context context, int type);

    void onDownloaded(Context context);
}
