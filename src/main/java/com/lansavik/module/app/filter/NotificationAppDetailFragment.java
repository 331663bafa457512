/*
 * Shows and edits the notification and icon settings of a single app, passed in as an AppInfo
 * through the arguments bundle that launch builds. populateValues seeds the preference widgets
 * from that AppInfo. Toggle changes, icon picks and color-picker results are written back into the
 * same object, which updateAppConfig then persists through AppListManager on an IO thread. After
 * some saves, bindPreferenceScreen reloads the launcher settings and sends the updated AppInfo in
 * a local broadcast. The changed flag ties image-preference rebinds to saving, and onResume runs a
 * lock check unless a lock dialog is already tracked as open.
 */
package com.lansavik.module.app.filter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lansavik.modules.launcher.model.AppCellItem;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.ImageChoosePreference;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.preference.adapter.PreferenceHost;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.api.R;
import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.eventnotify.SettingsProvider;
import com.lansavik.modules.eventnotify.settings.LauncherSettings;
import com.lansavik.modules.iconstore.IconStore;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 应用设置页面。
 */
public class NotificationAppDetailFragment extends PreferenceFragment
	implements ImageChoosePreference.OnImageChooseListener, Preference.ClickListener, PreferenceHost.HostListener {

    /**
     * Injected by ServiceLocator.inject in onCreate and used to build the color picker intent,
     * whose result returns under request code 1312.
     */
    @Bind(value = "ColorPicker")
    private ColorPalette colorPickerHelper;

    /**
     * Its pickIcon observable emits the chosen icon, which the click handler casts to a String
     * URI.
     */
    @Bind(value = "icon_store")
    private IconStore iconLoader;

    /**
     * Null-checked in onResume, so the screen still opens without a lock service.
     */
    @Bind(value = "lock")
    private LockManager lockChecker;

    /**
     * Null-checked in bindPreferenceScreen, where the "settings" entry is fetched from it.
     */
    @Bind(value = "eventNotify")
    private SettingsProvider settingsProvider;

    private PreferenceHost preferenceAdapter;
    /**
     * The one mutable model that every handler edits; populateValues reads it and updateAppConfig
     * persists it.
     */
    private AppInfo appInfo;
    /**
     * Set by any icon or color edit and never cleared, so once set, every later bind of the image
     * preference saves the AppInfo again.
     */
    private boolean changed = false;
    /**
     * Keeps onResume from opening a second lock dialog; both dialog callbacks clear it, so the
     * next resume checks again.
     */
    private boolean lockShown;

    /**
     * The extra key must match the one onCreate reads back.
     */
    public static void launch(Context context, AppInfo info) {
        Bundle args = new Bundle();
        args.putParcelable("com.lansavik.module.app.filter.AppInfo", info);
        CommonActivity.start(context, NotificationAppDetailFragment.class.getName(), args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bound fields are null until this runs, and onResume and the click handlers use them.
        ServiceLocator.inject(this);

        lockShown = false;
        // With no AppInfo the host is finished and setup returns early, so no preferences are
        // added and the listener is not set.
        appInfo = getArguments().getParcelable("com.lansavik.module.app.filter.AppInfo");
        if (appInfo == null) {
            finishHost();
            return;
        }

        addPreferencesFromResource(R.xml.pref_item_app_config);
        setPreferenceClickListener(this);
        setActivityTitle(getString(R.string.configure_single_app, appInfo.label));

        // The checked state means a custom icon: set here when the icon is not the default,
        // cleared by the link click, set again after a picker result.
        ImageChoosePreference pref = (ImageChoosePreference)findPreference("appList.subIconUri");
        pref.setObserver(this);
        if (!appInfo.isIconDefault()) {
            pref.setChecked(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkLock's return value becomes lockShown; cancelling the dialog also finishes the
        // host, while dismissing it only clears the flag.
        if (lockChecker != null && !lockShown) {
            lockShown = lockChecker.checkLock(getActivity(), getString(R.string.lock_pwd_warning),
                new DialogInterface() {
                    @Override
                    public void cancel() {
                        lockShown = false;
                        finishHost();
                    }

                    @Override
                    public void dismiss() {
                        lockShown = false;
                    }
                }, false);
        }
    }

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        // Created once and registered with this fragment as its observer, so later calls return
        // the same host.
        if (preferenceAdapter == null) {
            preferenceAdapter = new PreferenceHost();
            preferenceAdapter.setObserver(this);
        }
        return preferenceAdapter;
    }

    @Override
    public void onImageChoose(@NonNull ImageChoosePreference pref, @NonNull ImageView imageView) {
        // Runs whenever the image preference binds its view, so it always paints the current icon
        // URI and background from appInfo.
        Picasso.with(getContext()).load(appInfo.getIconUri()).into(imageView);
        int color = appInfo.getBackgroundColor();
        // 未设置背景色时使用半透明灰色
        imageView.setBackgroundColor(color != 0 ? color : 858993459);

        // Saves with refresh=false, so a successful update also reloads launcher settings and
        // broadcasts the change.
        if (changed) {
            updateAppConfig(false);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int clickType) {
        String key = preference.getKey();
        // The color result is handled in onActivityResult under the same request code 1312.
        if (TextUtils.equals(key, "appList.subIconBg")) {
            startActivityForResult(colorPickerHelper.createPickerIntent(getActivity(), false),
                1312);
        }
        else if (TextUtils.equals(key, "appList.subIconUri")) {
            // The link view resets the icon URI to the package's default icon URI and unchecks the
            // preference. Any other click opens the icon picker.
            if (clickType == R.id.link) {
                changed = true;
                appInfo.setIconUri(AppCellItem.buildIconUri(appInfo.packageName));

                ImageChoosePreference pref = (ImageChoosePreference)preference;
                pref.setChecked(false);
                preference.notifyChanged();
            } else {
                // The result arrives on the main thread; notifyChanged rebinds the preference, and
                // because changed is now true, onImageChoose saves the new URI.
                iconLoader.pickIcon(getContext())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);

                            changed = true;
                            String uri = (String)o;
                            appInfo.setIconUri(uri);

                            ImageChoosePreference pref = (ImageChoosePreference)preference;
                            pref.setChecked(true);
                            preference.notifyChanged();
                        }
                    });
            }
        }
        return false;
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {
        // Only the list-visibility key saves with refresh=false and returns, so only it triggers
        // the reload and broadcast. The other four keys, and any unmatched key, fall through to
        // updateAppConfig(true), which saves silently; for example, turning off
        // "appList.subShowInPopup" clears showInPopup and then saves without broadcasting.
        switch (key) {
            case "appList.subShowInList":
                appInfo.setVisible((Boolean)value);
                updateAppConfig(false);
                return;
            case "appList.subShowInCell":
                appInfo.setShowInCell((Boolean)value);
                break;
            case "appList.subShowInLockScreen":
                appInfo.setShowInLockScreen((Boolean)value);
                break;
            case "appList.subShowInStatus":
                appInfo.setShowInStatusBar((Boolean)value);
                break;
            case "appList.subShowInPopup":
                appInfo.setShowInPopup((Boolean)value);
                break;
        }

        updateAppConfig(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Hands the adapter's values to saveState, whose body is empty here.
        PreferenceAdapter adapter = getPreferenceAdapter();
        saveState(adapter.getValues());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1312:
                // Only RESULT_OK applies a color; a cancelled picker leaves the background
                // unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    int defaultColor = getResources().getColor(R.color.default_color);
                    // Falls back to the default_color resource when the result carries no color
                    // extra.
                    int color = data.getIntExtra("result_color_value", defaultColor);
                    String desc = data.getStringExtra("ColorPicker");

                    appInfo.setBackgroundColor(color);

                    Preference pref = findPreference("appList.subIconBg");
                    pref.setSummary(pref.toSpannable(":" + ColorUtils.toHexString(color) + " " + desc));

                    changed = true;
                    // Rebinding the icon preference makes onImageChoose repaint the background
                    // and, since changed is true, save the new color.
                    findPreference("appList.subIconUri").notifyChanged();
                }
                break;
        }
    }

    @Override
    public void populateValues(Map<String, Object> map) {
        // These keys match the ones the click and change handlers switch on; the values seed the
        // widgets from appInfo.
        map.put("appList.subIconUri", appInfo.getIconUri());
        map.put("appList.subIconBg", appInfo.getBackgroundColor());
        map.put("appList.subShowInList", appInfo.isVisible());
        map.put("appList.subShowInCell", appInfo.isShowInCell());
        map.put("appList.subShowInLockScreen", appInfo.isShowInLockScreen());
        map.put("appList.subShowInStatus", appInfo.isShowInStatusBar());
        map.put("appList.subShowInPopup", appInfo.isShowInPopup());
    }

    /**
     * update runs on the IO scheduler, and its Long result is mapped to a Boolean: 3 gives true
     * and -1 gives false. onNext does not inspect that Boolean, so with refresh=false the reload
     * and broadcast follow either outcome.
     */
    private void updateAppConfig(final boolean refresh) {
        final AppListManager appListManager = AppListManager.getInstance(getContext());
        Observable.fromCallable(new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                return appListManager.update(appInfo);
            }
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map(new Func1<Long, Boolean>() {
                @Override
                public Boolean call(Long result) {
                    return result >= 0;
                }
            })
            .subscribe(new ResultSubscriber() {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    if (!refresh) {
                        bindPreferenceScreen();
                    }
                }
            });
    }

    private void bindPreferenceScreen() {
        // The reload is skipped when the provider or its "settings" entry is missing, but the
        // broadcast below is still sent.
        if (settingsProvider != null) {
            LauncherSettings settings = (LauncherSettings)settingsProvider.get("settings");
            if (settings != null) {
                Logger.get().log("reloadLauncher");
                settings.reload();
            }
        }

        // A local broadcast that carries the updated AppInfo under the same key used by launch.
        Intent intent = new Intent("com.lansavik.module.app.filter.AppInfoChanged");
        intent.putExtra("com.lansavik.module.app.filter.AppInfo", appInfo);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    public void saveState(Map<String, Object> map) {}
}
