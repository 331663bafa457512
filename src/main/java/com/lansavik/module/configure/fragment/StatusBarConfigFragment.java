/*
 * Shows the status bar settings screen, stored through StatusConfig. The transparent-bar item is
 * enabled only when Device.hasTargetApi accepts KITKAT. Every change is logged. A style change
 * reopens this screen with a fade and then starts or stops the status bar module. Any other change
 * starts the module again. Clicks are consumed without further action.
 */
package com.lansavik.module.configure.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.general.utils.Device;
import com.lansavik.module.configure.R;
import com.lansavik.modules.configure.StatusConfig;
import com.lansavik.modules.statusbar.StatusBarModule;

public class StatusBarConfigFragment extends PreferenceFragment implements Preference.ClickListener {

    @Bind("configure")
    private StatusConfig configSettings;
    @Bind("StatusBar")
    private StatusBarModule statusBarManager;

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        return (PreferenceAdapter) configSettings;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_statusbar);
        setPreferenceClickListener(this);

        Preference pref = findPreference("statusbar.transparent_bar");
        pref.setEnabled(Device.hasTargetApi(Build.VERSION_CODES.KITKAT));
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter preferenceAdapter, String key, Object value) {

        Logger.get().debug(key + ":" + value);
        // Without the bound module, changes are only logged.
        if (statusBarManager == null)
            return;

        // Captured before finish so the same activity reference is passed to start or stop after
        // the relaunch.
        FragmentActivity activity = getActivity();

        if ("statusbar.style".equals(key)) {
            // 重新打开本界面以应用新样式
            getActivity().finish();
            // The transition is overridden after finish and again after the new start, so both the
            // close and the reopen fade.
            getActivity().overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            Bundle bundle = new Bundle();
            bundle.putString("fragmentCategory", getString(R.string.configure_fragment_desktop));
            bundle.putString("fragmentTitle", getString(R.string.configure_statusbar));
            CommonActivity.start(getActivity(), StatusBarConfigFragment.class.getName(), bundle);

            getActivity().overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
            // The value is compared as the string "1". Any other value, including null, stops the
            // module.
            if ("1".equals(value)) {
                statusBarManager.start(activity);
            } else {
                statusBarManager.stop(activity);
            }
            return;
        }

        // Every other key starts the module again whatever the new value is.
        statusBarManager.start(activity);
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int clickType) {

        // Returns true for every preference, so all clicks count as handled.
        return true;
    }
}
