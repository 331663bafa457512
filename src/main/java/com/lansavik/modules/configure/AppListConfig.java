package com.lansavik.modules.configure;

/**
 * App list colours and alphas of the "configure" module.
 */
public interface AppListConfig {

    int getFontColor();

    void setFontColor(int color);

    int getIconBgColor();

    void setIconBgColor(int color);

    int getForegroundAlpha();

    void setForegroundAlpha(int alpha);

    int getBackgroundAlpha();

    void setBackgroundAlpha(int alpha);
}
