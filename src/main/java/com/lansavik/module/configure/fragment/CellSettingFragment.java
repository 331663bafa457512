/*
 * Preference screen for cell appearance: background, foreground and text transparency through
 * three seek bars, plus cell padding. onPreferenceChange handles the alpha bars by resource id and
 * writes converted values straight to the configure module. Padding is stored by the adapter, and
 * only its summary is refreshed in onPreferenceChanged. Nothing is pushed out while the screen is
 * open. When its view is destroyed, the settings plugin is asked to apply all settings at once.
 */
package com.lansavik.module.configure.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SeekBarPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.module.configure.R;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.eventnotify.EventNotifyModule;
import com.lansavik.modules.event.plugin.SettingsListener;

public class CellSettingFragment extends PreferenceFragment implements Preference.ChangeListener, Preference.ClickListener {
    /**
     * Read and written for every cell value, and also returned as the PreferenceAdapter.
     */
    @Bind(name = "configure")
    private LockConfig configureProvider;
    @Bind(name = "eventNotify")
    private EventNotifyModule eventNotifier;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_cell_setting);
        setPreferenceClickListener(this);
        // Registered as both the click and the change listener for the screen. Each seek bar also
        // gets this fragment as its own change listener below.
        setPreferenceChangeListener(this);

        final SeekBarPreference bgAlphaSeekBarPreference = (SeekBarPreference) getPreferenceAt(R.id.seekbar_background_alpha);
        final SeekBarPreference fgAlphaSeekBarPreference = (SeekBarPreference) getPreferenceAt(R.id.seekbar_foreground_alpha);
        final SeekBarPreference textAlphaSeekBarPreference = (SeekBarPreference) getPreferenceAt(R.id.seekbar_text_alpha);

        bgAlphaSeekBarPreference.setOnChangeListener(this);
        fgAlphaSeekBarPreference.setOnChangeListener(this);
        textAlphaSeekBarPreference.setOnChangeListener(this);

        // Stored alphas become bar progress through ColorUtils.convertAlpha. onPreferenceChange
        // runs the same conversion on the progress before storing.
        int bgAlphaValue = ColorUtils.convertAlpha(configureProvider.getCellBackgroundAlpha());
        int fgAlphaValue = ColorUtils.convertAlpha(configureProvider.getCellForegroundAlpha());
        int textAlphaValue = ColorUtils.convertAlpha(configureProvider.getCellTextAlpha());

        updateSeekBarSummary(bgAlphaSeekBarPreference, bgAlphaValue,
                R.string.configure_cell_background_alpha);
        updateSeekBarSummary(fgAlphaSeekBarPreference, fgAlphaValue,
                R.string.configure_cell_foreground_alpha);
        updateSeekBarSummary(textAlphaSeekBarPreference, textAlphaValue,
                R.string.configure_cell_text_alpha);

        // Padding is a keyed preference whose summary follows onPreferenceChanged. The alpha bars have
        // no key and go through onPreferenceChange.
        SeekBarPreference cellGapPreference = (SeekBarPreference) findPreference("cell.cell_padding");
        // Only the padding summary is set from the stored value; its bar position is left to the
        // preference itself.
        updateCellGapSummary(cellGapPreference, configureProvider.getCellPadding());
    }

    /**
     * Moves the bar and formats ColorUtils.toPercent(progress) into the string resource's
     * argument.
     */
    private void updateSeekBarSummary(SeekBarPreference seekbarPreference, int progress, int resResId) {
        seekbarPreference.setProgress(progress);
        seekbarPreference.setSummary(getString(resResId, ColorUtils.toPercent(progress)));
    }

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        return (PreferenceAdapter) configureProvider;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean result = true;
        // Keyed preferences, such as the padding bar, skip this branch and are accepted with true.
        // A keyless preference that matches none of the three bars is rejected with false.
        if (TextUtils.isEmpty(preference.getKey())) {
            int resId = preference.getResourceId();
            if (resId == R.id.seekbar_background_alpha) {
                int value = (int) newValue;
                updateSeekBarSummary((SeekBarPreference) preference, value, R.string.configure_cell_background_alpha);
                configureProvider.setCellBackgroundAlpha(ColorUtils.convertAlpha(value));
            } else if (resId == R.id.seekbar_foreground_alpha) {
                int value = (int) newValue;
                updateSeekBarSummary((SeekBarPreference) preference, value, R.string.configure_cell_foreground_alpha);
                configureProvider.setCellForegroundAlpha(ColorUtils.convertAlpha(value));
            } else if (resId == R.id.seekbar_text_alpha) {
                int value = (int) newValue;
                updateSeekBarSummary((SeekBarPreference) preference, value, R.string.configure_cell_text_alpha);
                configureProvider.setCellTextAlpha(ColorUtils.convertAlpha(value));
            } else
                result = false;
        }
        return result;
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {
        if ("cell.cell_padding".equals(key)) {
            Preference preference = findPreference(key);
            // The adapter's value is cast to int, so a value that is not an Integer throws
            // ClassCastException.
            int cellGap = (int) value;
            updateCellGapSummary((SeekBarPreference) preference, cellGap);
        }
    }

    /**
     * Shows the padding number as given rather than as a percent.
     */
    public void updateCellGapSummary(SeekBarPreference cellGapPreference, int cellGap) {
        cellGapPreference.setSummary(getString(R.string.configure_cell_gap_setting, cellGap));
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int scope) {
        // Clicks are accepted and otherwise ignored.
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the screen is the point at which the edits made here are pushed out.
        bindPreferenceScreen();
    }

    /**
     * Asks the settings plugin to apply the stored settings, but only when both the event notifier
     * and its "settings" plugin exist.
     */
    private void bindPreferenceScreen() {
        if (null != eventNotifier) {
            SettingsListener settingsListener = (SettingsListener) eventNotifier.getPlugin("settings");
            if (settingsListener != null) {
                settingsListener.applySettings();
            }
        }
    }
}
