package com.lansavik.module.themes.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.content.LocalBroadcastManager;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.themes.SaveThemeFragment;
import com.lansavik.module.themes.ThemeApplyBridgeActivity;
import com.lansavik.module.themes.ThemeDetailPageActivity;
import com.lansavik.module.themes.ThemesActivity;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.themes.ThemeService;

/**
 * The "themes" module: opens the theme store screens of com.lansavik.module.themes.
 */
public class ThemeServiceImpl implements ThemeService {

    /** LocalThemeFragment.ACTION_UPDATE: the local theme list reloads on it. */
    private static final String ACTION_UPDATE = "com.lansavik.module.themes.UPDATE_THEME_LIST";

    /** The theme store, on its first page unless "currentPage" is added. */
    public Intent getLaunchIntent(Context context) {
        return new Intent(context, ThemesActivity.class);
    }

    @Override
    public void openThemes(Context context) {
        start(context, getLaunchIntent(context));
    }

    /** Page 0 is the local themes tab (apply), 1 the featured online tab (download). */
    @Override
    public void openThemes(Context context, int page) {
        Intent intent = getLaunchIntent(context);
        intent.putExtra("currentPage", page);
        start(context, intent);
    }

    @Override
    public void openTheme(Context context, ThemeEntry theme) {
        start(context, createIntent(context, theme));
    }

    /** The store detail page of a theme; it offers Apply once the file is downloaded. */
    @Override
    public Intent createIntent(Context context, ThemeEntry theme) {
        Intent intent = new Intent(context, ThemeDetailPageActivity.class);
        intent.putExtra("detail", theme);
        return intent;
    }

    /** Opens the downloaded theme file on its local detail page, where it is applied. */
    @Override
    public Intent createApplyIntent(Context context, ThemeEntry theme) {
        return createApplyIntent(context, theme.getFileSavePath());
    }

    @Override
    public void apply(Context context, String path, ThemeEntry theme) {
        start(context, createApplyIntent(context, path));
    }

    /** Goes back to the built-in look: the default accent and a black background. */
    @Override
    public void applyDefaultTheme(Context context) {
        ColorUtils colors = ColorUtils.getInstance();
        colors.setThemeColor(ColorUtils.DEFAULT_THEME_COLOR);
        colors.setBackgroundColor(Color.BLACK);
        onDownloaded(context);
    }

    @Override
    public void restoreDefault(Context context) {
        applyDefaultTheme(context);
    }

    /** Opens the save page; it posts a ThemeSavedEvent with the request code when done. */
    @Override
    public void saveTheme(Context context, int requestCode, boolean share) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("fragmentName", SaveThemeFragment.class.getName());
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("hasShare", share);
        start(context, intent);
    }

    /** Themes are files; the local list is read again. */
    @Override
    public void deleteAll(Context context) {
        onDownloaded(context);
    }

    /** Saves the current home screen as a theme with the share option on. */
    @Override
    public void share(Context context, int type) {
        saveTheme(context, type, true);
    }

    @Override
    public void onDownloaded(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_UPDATE));
    }

    private Intent createApplyIntent(Context context, String themePath) {
        Intent intent = new Intent(context, ThemeApplyBridgeActivity.class);
        intent.putExtra("themePath", themePath);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
