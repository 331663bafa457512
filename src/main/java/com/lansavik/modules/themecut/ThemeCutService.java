package com.lansavik.modules.themecut;

import android.content.Context;

/**
 * The "themeCut" module: makes a theme from a picture cut over the home screen.
 */
public interface ThemeCutService {

    void startCut(Context context);

    void open(Context context);

    void openThemeCut(Context context);
}
