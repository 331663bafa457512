/*
 * Shows the notification settings screen, with values read and stored through the bound LockConfig
 * acting as the preference adapter. Each resume sets the permission switch from the real
 * notification-access grant and may show the lock password warning. Toggling the pop option starts
 * or stops a service inside this app's package. Clicking the app item opens the app chooser, and
 * clicking the permission item requests access. Two fields are bound under the same "appList"
 * name, one for each of the two interfaces used.
 */
package com.lansavik.module.configure.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SwitchPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.inject.core.Bind;
import com.lansavik.module.configure.R;
import com.lansavik.modules.applist.AppListModule;
import com.lansavik.modules.applist.NotificationAccessModule;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.lock.LockManager;

public class NotificationSettingsFragment extends PreferenceFragment implements Preference.ClickListener {

    @Bind("configure")
    private LockConfig configSettings;
    @Bind("lock")
    private LockManager lockManager;
    @Bind("appList")
    private NotificationAccessModule appList;
    @Bind("appList")
    private AppListModule appListProvider;
    /**
     * Holds the result of showPasswordWarning, so the warning is not offered again on later
     * resumes. Either dialog callback clears it, so the next resume can offer the warning again.
     */
    private boolean lockWarningShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment instance starts with no warning shown.
        lockWarningShown = false;
        addPreferencesFromResource(R.xml.pref_notification);
        setPreferenceClickListener(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The grant is read again on every resume rather than taken from stored preferences, so
        // the switch matches the current state, for example after returning from requestAccess.
        boolean permissionEnabled = appList.getAccess(getContext()).isGranted();
        SwitchPreference permissionPref = (SwitchPreference) findPreference("notification.permission");
        permissionPref.setChecked(permissionEnabled);
        if (lockManager != null && !lockWarningShown)
        {
            // Cancelling the warning also closes the host screen, while dismissing it only clears
            // the flag.
            lockWarningShown = lockManager.showPasswordWarning(getActivity(), getString(R.string.lock_pwd_warning), new DialogInterface()
            {
                @Override
                public void cancel()
                {
                    lockWarningShown = false;
                    finishHost();
                }

                @Override
                public void dismiss()
                {
                    lockWarningShown = false;
                }
            }, false);
        }
    }

    @Override
    public PreferenceAdapter getPreferenceAdapter()
    {
        // configSettings must also implement PreferenceAdapter, or this cast throws
        // ClassCastException.
        return (PreferenceAdapter) configSettings;
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value)
    {
        // Only the pop toggle needs extra work here, so every other key returns at once.
        if (!key.equals("notification.show_pop")) {
            return;
        }
        // The value must be a Boolean for this key, or the cast throws.
        boolean showPop = ((Boolean)value).booleanValue();

        Intent serviceIntent = new Intent("com.lansavik.modules.applist.ACTION_POP_SERVICE");
        // Setting the package makes the implicit action intent usable with startService, which
        // rejects implicit service intents on Android 5.0 and later.
        serviceIntent.setPackage(getContext().getPackageName());
        if (showPop)
        {
            getActivity().startService(serviceIntent);
        }
        else
        {
            getActivity().stopService(serviceIntent);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int position)
    {
        if ("notification.app".equals(preference.getKey()))
        {
            appListProvider.showNotificationApps(getActivity(), getString(R.string.configure_app_notification));
            return true;
        }
        else if ("notification.permission".equals(preference.getKey()))
        {
            appList.getAccess(getContext()).requestAccess();
            return true;
        }
        // Returns false for any key other than the two handled above.
        return false;
    }
}
