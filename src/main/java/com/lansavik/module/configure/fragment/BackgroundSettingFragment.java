/*
 * Preference screen for the desktop background: theme color, background color and wallpaper. Theme
 * color picks go out with request code 1. When the returned color differs from the current one, it
 * is saved, applied through ColorUtils and the host activity, and announced to the settings plugin
 * as change type 1. Background color and wallpaper changes arrive through onPreferenceChanged or
 * the image chooser's link. They are announced as change type 2, followed by a status bar refresh.
 * While the wallpaper is enabled, the image chooser's preview shows the current wallpaper.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lansavik.baseui.preference.ButtonPreference;
import com.lansavik.baseui.preference.ImageChoosePreference;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.common.log.Logger;
import com.lansavik.module.configure.R;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.eventnotify.EventNotifyModule;
import com.lansavik.modules.event.plugin.SettingsListener;
import com.lansavik.modules.statusbar.StatusBarModule;
import com.lansavik.modules.wallpaper.WallpaperNavigator;
import com.lansavik.shua.sta.Statistics;

public class BackgroundSettingFragment extends PreferenceFragment
        implements ImageChoosePreference.OnImageChooseListener, Preference.ClickListener {
    /**
     * The last theme color applied here. onActivityResult compares against it, so picking the same
     * color again does nothing.
     */
    private int themeColor;

    @Bind(name = "configure")
    private LockConfig configureProvider;
    @Bind(name = "wallpaper")
    private WallpaperNavigator wallpaperProvider;
    @Bind(name = "ColorPicker")
    private ColorPalette colorPickerProvider;
    @Bind(name = "eventNotify")
    private EventNotifyModule eventNotifier;
    @Bind(name = "StatusBar")
    StatusBarModule statusBarProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_background);
        setPreferenceClickListener(this);

        themeColor = ColorUtils.getInstance().getThemeColor();
        updateThemeColorSummary(themeColor);

        // The chooser calls back into onImageChoose to set its check state and preview.
        final ImageChoosePreference usePreference = (ImageChoosePreference) findPreference("desktop.choose_image");
        usePreference.setObserver(this);
    }

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        return (PreferenceAdapter) configureProvider;
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {
        Logger.getDefault().debug(key + ":" + value);
        if (TextUtils.equals(key, "desktop.background_color")) {
            // The value's trimmed string form must be something Color.parseColor accepts, such as
            // "#FF0000". Otherwise it throws IllegalArgumentException.
            int color = Color.parseColor(value.toString().trim());
            ColorUtils.getInstance().setBackgroundColor(color);
            getHostActivity().onBackgroundColorChanged();
            notifyColorChanged(color);
        } else if (TextUtils.equals(key, "desktop.wallpaper_enable")) {
            // Toggling the wallpaper sends this fixed constant rather than a parsed color.
            notifyColorChanged(1474694658);
        }
    }

    /**
     * Reports change type 2 with the color to the settings plugin, then refreshes the status bar.
     * Without an event notifier neither happens, even when the status bar module exists.
     */
    private void notifyColorChanged(int newColor) {
        if (null != eventNotifier) {
            SettingsListener settingsListener = (SettingsListener) eventNotifier.getPlugin("settings");
            if (settingsListener != null) {
                settingsListener.notifyChange(2, newColor, null);
            }
            if (null != statusBarProvider) {
                statusBarProvider.refresh(getHostActivity());
            }
        }
    }

    /**
     * Uses the same plugin path as notifyColorChanged, but with change type 1 and no status bar
     * refresh.
     */
    private void notifyThemeColor(int color) {
        if (null != eventNotifier) {
            SettingsListener settingsListener = (SettingsListener) eventNotifier.getPlugin("settings");
            if (settingsListener != null) {
                settingsListener.notifyChange(1, color, null);
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int scope) {
        String key = preference.getKey();
        Logger.getDefault().debug(key + ":" + scope);
        if (TextUtils.equals(key, "desktop.theme_color")) {
            startActivityForResult(colorPickerProvider.getPickerIntent(getActivity()), 1);
        } else if (TextUtils.equals(key, "desktop.choose_image")) {
            // A click on the link part turns the wallpaper off and re-announces the current
            // background color. A click on any other part logs a statistics event and opens the
            // wallpaper picker with request 122.
            if (scope == R.id.link) {
                configureProvider.setWallpaperEnabled(false);
                notifyColorChanged(ColorUtils.getInstance().getBackgroundColor());
            } else {
                if (null != wallpaperProvider) {
                    Statistics.getInstance().onEvent("launcherset_wallpapers");
                    wallpaperProvider.openWallpaperPicker(getActivity(), 122, -1);
                }
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Falls back to the default_color resource when the picker returns no color value.
            int newColor = data.getIntExtra("result_color_value",
                    getResources().getColor(R.color.default_color));
            Logger.getDefault().debug(newColor);
            if (themeColor != newColor) {
                // The color is saved to the adapter first. Then ColorUtils, the field, the
                // summary, the host activity and the settings plugin are updated, and refreshList
                // runs last.
                getPreferenceAdapter().putValueWithCallback(getActivity(), "desktop.theme_color", newColor, null);
                ColorUtils.getInstance().setThemeColor(newColor);
                themeColor = newColor;
                updateThemeColorSummary(newColor);
                getHostActivity().onThemeColorChanged();
                notifyThemeColor(newColor);
                refreshList();
            }
        }
    }

    private void updateThemeColorSummary(int newColor) {
        // The name stays empty without a palette, which gives a summary like ":<hex> ".
        String colorName = "";
        if (null != colorPickerProvider) {
            colorName = colorPickerProvider.getColorName(getActivity(), newColor);
        }
        String colorString = ColorUtils.toHexString(newColor);

        Preference preference = findPreference("desktop.theme_color");
        // The preference found under this key is cast to ButtonPreference, and its text is built
        // through the preference's own toSpannable.
        if (null != preference) {
            ((ButtonPreference) preference).setText(preference.toSpannable(":" + colorString + " " + colorName));
        }
    }

    @Override
    public void onImageChoose(@NonNull ImageChoosePreference observer, @NonNull ImageView v) {
        // The check state and preview follow the stored wallpaper flag. When enabled, the system
        // wallpaper is shown cropped to fill; when disabled, the image is cleared with resource 0.
        boolean checked = configureProvider.isWallpaperEnabled();
        observer.setChecked(checked);
        if (checked) {
            v.setScaleType(ImageView.ScaleType.CENTER_CROP);
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(getHostActivity());
            WallpaperInfo info = wallpaperManager.getWallpaperInfo();
            // WallpaperManager.getWallpaperInfo returns null for a static wallpaper, so non-null
            // means a live wallpaper, whose thumbnail is loaded instead.
            boolean isLive = info != null;
            if (!isLive) {
                v.setImageDrawable(wallpaperManager.getDrawable());
            } else {
                v.setImageDrawable(info.loadThumbnail(getActivity().getPackageManager()));
            }
        } else {
            v.setImageResource(0);
        }
    }
}
