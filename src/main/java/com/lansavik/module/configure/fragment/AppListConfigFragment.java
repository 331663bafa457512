/*
 * Preference screen for the app list's look and behaviour: font and icon background colors,
 * foreground and background transparency, HD icons and hidden apps. The values live in the
 * injected configure module, which also serves as the PreferenceAdapter. Color picks go out
 * through startActivityForResult with request codes 1 and 2 and come back in onActivityResult.
 * Seek bar moves arrive in onPreferenceChange. Both paths write the new value to the config and
 * refresh the summaries. Opening the hidden-app list and switching hidden-app search both require
 * a password check when protection is on and the lock session asks for verification. Adapter
 * changes and color picks are announced as a ConfigChangedEvent on the event bus.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;

import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SeekBarPreference;
import com.lansavik.baseui.preference.SwitchPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.SpanUtils;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.common.log.Logger;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.activity.PasswordProtectedActivity;
import com.lansavik.modules.applist.AppListModule;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.configure.AppListConfig;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.configure.PasswordConfig;
import com.lansavik.modules.configure.event.ConfigChangedEvent;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.lock.LockSession;
import com.lansavik.modules.lock.callback.LockCallback;

public class AppListConfigFragment extends PreferenceFragment implements Preference.ChangeListener, Preference.ClickListener {

    /**
     * Injected by name through the service locator. The same "configure" module is also bound
     * below as LockConfig, and getPreferenceAdapter casts it to PreferenceAdapter, so the code
     * expects it to be all three.
     */
    @Bind(name = "configure")
    private AppListConfig configureProvider;
    @Bind(name = "appList")
    private AppListModule appListProvider;
    @Bind(name = "ColorPicker")
    private ColorPalette colorPickerProvider;
    @Bind(name = "lock")
    private LockManager lockProvider;
    private SwitchPreference hideAppSwitch;

    @Bind(name = "configure")
    private LockConfig configureEntity;
    @Bind(name = "launcher")
    private LauncherBridge launcherProvider;

    /**
     * Taken in onCreate from the lock module, and updateHideAppState shows its verify prompt
     * through this field. It stays null when no lock module was injected.
     */
    private LockSession lockSession;

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        return (PreferenceAdapter) configureProvider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (lockProvider != null)
            lockSession = lockProvider.getLockSession(getHostActivity());

        addPreferencesFromResource(R.xml.pref_applist);

        // Without the config or the color palette, the screen keeps its inflated defaults: no
        // click listener, no color summaries, and no seek bar listeners or positions.
        if (configureProvider == null || colorPickerProvider == null)
            return;

        setPreferenceClickListener(this);

        int fontColor = configureProvider.getFontColor();
        int iconBgColor = configureProvider.getIconBgColor();
        int fgAlpha = configureProvider.getForegroundAlpha();
        int bgAlpha = configureProvider.getBackgroundAlpha();

        String fontColorString = colorPickerProvider.getColorName(getActivity(), fontColor);
        updateFontColorSummary(fontColor, fontColorString);

        String iconBgColorString = colorPickerProvider.getColorName(getActivity(), iconBgColor);
        updateIconBgColorSummary(iconBgColor, iconBgColorString);

        hideAppSwitch = (SwitchPreference) findPreference("appList.search_hide_app");

        // The alpha bars are found by resource id rather than by key, and onPreferenceChange tells
        // them apart the same way.
        final SeekBarPreference bgAlphaSeekBarPreference = (SeekBarPreference) getPreferenceAt(R.id.seekbar_bg_alpha);
        final SeekBarPreference fgAlphaSeekBarPreference = (SeekBarPreference) getPreferenceAt(R.id.seekbar_fg_alpha);

        bgAlphaSeekBarPreference.setOnChangeListener(this);
        fgAlphaSeekBarPreference.setOnChangeListener(this);

        // Stored alphas become seek bar progress through ColorUtils.convertAlpha.
        // onPreferenceChange applies the same call to the progress before saving.
        updateSeekBarSummary(bgAlphaSeekBarPreference, ColorUtils.convertAlpha(bgAlpha),
                R.string.configure_background_transparency);
        updateSeekBarSummary(fgAlphaSeekBarPreference, ColorUtils.convertAlpha(fgAlpha),
                R.string.configure_foreground_transparency);
    }

    /**
     * Moves the bar to the progress and formats ColorUtils.toPercent(progress) into the given
     * string resource as its summary.
     */
    private void updateSeekBarSummary(SeekBarPreference seekbarPreference, int progress, int resResId) {
        seekbarPreference.setProgress(progress);
        seekbarPreference.setSummary(getString(resResId, ColorUtils.toPercent(progress)));
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Stays true, so a change from any preference is accepted, even one that matches neither
        // alpha bar and is left untouched.
        boolean result = true;
        int resId = preference.getResourceId();
        if (resId == R.id.seekbar_bg_alpha) {
            int value = (int) newValue;
            updateSeekBarSummary((SeekBarPreference) preference, value, R.string.configure_background_transparency);
            configureProvider.setBackgroundAlpha(ColorUtils.convertAlpha(value));
        } else if (resId == R.id.seekbar_fg_alpha) {
            int value = (int) newValue;
            updateSeekBarSummary((SeekBarPreference) preference, value, R.string.configure_foreground_transparency);
            configureProvider.setForegroundAlpha(ColorUtils.convertAlpha(value));
        }

        return result;
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {
        // Any value the adapter reports as changed triggers a new ConfigChangedEvent. The key and
        // value themselves are not examined.
        BusProvider.getInstance().post(bindPreferenceScreen());
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int scope) {
        boolean result = false;
        // Preferences without a key report false. Every keyed click reports true, whether or not a
        // case below handled it.
        if (preference.hasKey()) {
            String key = preference.getKey();
            Logger.getDefault().debug(key + ":" + scope);

            FragmentActivity activity = getActivity();
            switch (key) {
                case "appList.hd_icon":
                    if (launcherProvider != null) {
                        launcherProvider.openHdIconSetting(activity);
                    }
                    break;
                case "appList.hide_app":
                    ensureListView();
                    break;
                case "appList.font_color":
                    if (colorPickerProvider != null)
                        startActivityForResult(colorPickerProvider.getPickerIntent(activity), 1);
                    break;
                case "appList.icon_bg_color":
                    if (colorPickerProvider != null)
                        startActivityForResult(colorPickerProvider.getPickerIntent(activity), 2);
                    break;
                case "appList.search_hide_app":
                    // Passes the switch's current checked state as the wanted state to the
                    // password-gated update.
                    updateHideAppState(hideAppSwitch.isChecked());
                    break;
                default:
                    break;
            }
            result = true;
        }
        return result;
    }

    /**
     * Writes the hidden-app search flag to the adapter under the switch's own key and moves the
     * switch to match. Nothing happens when the switch was not found in onCreate.
     */
    private void applyHideAppState(boolean isChecked) {
        if (null != hideAppSwitch) {
            PreferenceAdapter adapter = getPreferenceAdapter();
            adapter.putValue(getActivity(), "appList.search_hide_app", isChecked);
            hideAppSwitch.setChecked(isChecked);
        }
    }

    /**
     * Applies the state directly when no config or no lock module is registered, and drops the
     * change without feedback if the lock module returns no session. With password protection on
     * and verification needed for type 0, the switch is reverted first. The wanted state is
     * applied only when the verify callback finds a password set. Otherwise
     * PasswordProtectedActivity is opened and the switch stays reverted.
     */
    private void updateHideAppState(final boolean isChecked) {
        final LockConfig configure = ServiceLocator.getModule("configure", LockConfig.class);
        if (null == configure) {
            applyHideAppState(isChecked);
            return;
        }
        PasswordConfig passwordConfig = configure.getPasswordConfig();
        LockManager lockModule = ServiceLocator.getModule("lock", LockManager.class);
        if (null == lockModule) {
            applyHideAppState(isChecked);
            return;
        }
        final LockSession session = lockModule.getLockSession(getContext());
        if (null == session) {
            return;
        }
        if (passwordConfig.isPasswordEnabled() && session.needsVerify(0)) {
            // Keep the old state until the password has been verified
            applyHideAppState(!isChecked);
            lockSession.showVerify(getContext(), new LockCallback(0) {
                @Override
                public void onResult(int type) {
                    if (configureEntity.isPasswordSet()) {
                        applyHideAppState(isChecked);
                        // Records type 0 as verified on the same session whose needsVerify(0) was
                        // checked.
                        session.markVerified(0);
                        return;
                    }
                    getActivity().startActivity(new Intent(getActivity(), PasswordProtectedActivity.class));
                }
            }, null);
        } else {
            applyHideAppState(isChecked);
        }
    }

    /**
     * 隐藏应用
     */
    private void ensureListView() {
        // Opens the hidden-app list, asking for the password first when protection is enabled and
        // the session is enabled and needs verification for type 0. A missing config or lock
        // module opens the list directly. A missing app list module, injected LockConfig or lock
        // session means nothing happens.
        final Activity activity = getActivity();
        final String hideTitle = getString(R.string.configure_app_hide);
        if (appListProvider == null || configureEntity == null)
            return;
        LockConfig configure = ServiceLocator.getModule("configure", LockConfig.class);
        if (configure == null) {
            appListProvider.openHiddenAppList(activity, hideTitle);
            return;
        }
        PasswordConfig passwordConfig = configure.getPasswordConfig();
        if (passwordConfig.isPasswordEnabled()) { // 是否启用密码保护
            LockManager lockModule = ServiceLocator.getModule("lock", LockManager.class);
            if (lockModule == null) {
                appListProvider.openHiddenAppList(activity, hideTitle);
                return;
            }
            final LockSession session = lockModule.getLockSession(activity);
            if (session == null) {
                return;
            }
            // Unlike updateHideAppState, this path also requires the session to be enabled, and it
            // shows the prompt through the session it has just fetched.
            if (session.isEnabled() && session.needsVerify(0)) {
                session.showVerify(getContext(), new LockCallback(0) {
                    @Override
                    public void onResult(int type) {
                        if (configureEntity.isPasswordSet()) {
                            appListProvider.openHiddenAppList(activity, hideTitle);
                            session.markVerified(0);
                        } else
                            startActivity(new Intent(getContext(), PasswordProtectedActivity.class));
                    }
                }, null);
            } else {
                appListProvider.openHiddenAppList(activity, hideTitle);
            }
        } else {
            appListProvider.openHiddenAppList(activity, hideTitle);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed picker leaves everything unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 100 && data != null) {
            Parcelable parcelable = data.getParcelableExtra("selectAppRESULT");
            if (parcelable != null) {
                AppInfo.FastAppInfo remoteAppInfo = (AppInfo.FastAppInfo) parcelable;
            }
        } else if (requestCode == 1 || requestCode == 2) {
            // Codes 1 and 2 are the font and icon background pickers started in onPreferenceClick.
            // The color falls back to the shown constant when the extra is absent, and the name
            // comes from the "ColorPicker" extra.
            int colorValue = data.getIntExtra("result_color_value", -7552232);
            String colorName = data.getStringExtra("ColorPicker");
            switch (requestCode) {
                case 1:
                    updateFontColorSummary(colorValue, colorName);
                    configureProvider.setFontColor(colorValue);
                    break;
                case 2:
                    updateIconBgColorSummary(colorValue, colorName);
                    configureProvider.setIconBgColor(colorValue);
                    break;
            }
            // Posted after either color is stored, so that listeners re-read the config.
            BusProvider.getInstance().post(bindPreferenceScreen());
        }
    }

    public void updateFontColorSummary(int fontColor, String fontColorString) {
        Preference preference = findPreference("appList.font_color");
        // The summary is ":" followed by the hex form of the color, a space and its name. For a
        // name "Red" it reads ":<hex> Red" before SpanUtils styles it.
        String summary = ":" + ColorUtils.toHexString(fontColor) + " " + fontColorString;
        preference.setSummary(SpanUtils.toSpannable(getActivity(), summary));
    }

    public void updateIconBgColorSummary(int iconBgColor, String iconBgColorString) {
        Preference preference = findPreference("appList.icon_bg_color");
        String summary = ":" + ColorUtils.toHexString(iconBgColor) + " " + iconBgColorString;
        preference.setSummary(SpanUtils.toSpannable(getActivity(), summary));
    }

    /**
     * Each call creates a new event with no payload, so receivers learn only that something
     * changed.
     */
    public ConfigChangedEvent bindPreferenceScreen() {
        return new ConfigChangedEvent();
    }

}
