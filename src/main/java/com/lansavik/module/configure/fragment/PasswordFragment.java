/*
 * Shows the lock password settings screen and keeps it in step with the current LockSession, which
 * is read again on every bind. The bind shows the lock style name, enables the track switch for
 * one style only, and titles the password item as create or modify. It also shows the intruder
 * entry only when capture is supported. A click on the password items either verifies an existing
 * password or runs creation. Creation clears the enable flag first and sets it again only on
 * success. The intruder item sets the session mode and then opens IntruderFragment in a
 * CommonActivity.
 */
package com.lansavik.module.configure.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SwitchPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.inject.core.Bind;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.activity.PasswordProtectedActivity;
import com.lansavik.module.lock.style.LockStyleManager;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.intruder.IntruderCapture;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.lock.LockSession;
import com.lansavik.modules.lock.callback.LockHandler;

/**
 * 密码设置界面
 *
 */
public class PasswordFragment extends PreferenceFragment implements Preference.ClickListener {

    @Bind("configure")
    private LockConfig configSettings;
    @Bind("lock")
    private LockManager lockManager;
    @Bind("intruder")
    private IntruderCapture intruderManager;
    /**
     * The preference fields below are looked up once in onCreate. Their keys must exist in
     * pref_password_setting, and the switch keys must map to SwitchPreference, or the casts and
     * later calls fail.
     */
    private LockStyleManager lockStyle;
    private LockSession lockState;
    /**
     * Keeps a reference to the handler of the most recent verify or create request.
     */
    private LockHandler pendingCallback;
    private SwitchPreference enableSwitch;
    private SwitchPreference hideAppSwitch;
    private SwitchPreference trackSwitch;
    private Preference stylePref;
    private Preference intruderPref;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_password_setting);
        lockStyle = LockStyleManager.getInstance();
        setPreferenceClickListener(this);
        enableSwitch = (SwitchPreference) findPreference("password.enable");
        hideAppSwitch = (SwitchPreference) findPreference("password.hide_app_enable");
        stylePref = findPreference("password.style");
        trackSwitch = (SwitchPreference) findPreference("password.track");
        intruderPref = findPreference("intruder.setting");
        // Bound in onCreate and again in onResume, so the titles and style refresh after returning
        // from the password or style screens.
        bindPreferenceScreen();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        bindPreferenceScreen();
    }

    //绑定真值到界面
    private void bindPreferenceScreen()
    {
        LockSession session = lockManager.getSession(getContext());
        // Cached for onPreferenceClick, which decides from it whether a password already exists.
        lockState =session;

        String styleName = "";
        // Only code 12 enables the track switch, while 11 and 13 disable it. Any other code leaves
        // the summary empty and the switch's enabled state unchanged.
        switch (lockStyle.getStyle(getContext()))
        {
            case 13:
                styleName = getResources().getString(R.string.lock_ios_num_style);
                trackSwitch.setEnabled(false);
                break;
            case 12:
                styleName = getResources().getString(R.string.lock_pattern_style);
                trackSwitch.setEnabled(true);
                break;
            case 11:
                styleName = getResources().getString(R.string.lock_wp8_num_style);
                trackSwitch.setEnabled(false);
                break;
            default:
                break;
        }
        stylePref.setSummary(styleName);
        // With no session, the password title and the intruder visibility are left as they were.
        if (session != null)
        {
            Preference pref = findPreference("password.setting");
            if (pref != null)
            {
                if (session.hasPassword())
                {
                    pref.setTitle(R.string.lock_modify_password);
                }
                else
                {
                    pref.setTitle(R.string.lock_create_password);
                }

                // Intruder visibility is set only inside this branch, so it also depends on the
                // password.setting item existing.
                if (intruderManager != null && intruderManager.isSupported())
                {
                    intruderPref.setVisible(true);
                }
                else
                {
                    intruderPref.setVisible(false);
                }
            }
        }

    }

    @Override
    public PreferenceAdapter getPreferenceAdapter()
    {
        return (PreferenceAdapter) configSettings;
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object newValue)
    {

    }

    private void setPasswordEnabled(boolean enable)
    {
        if (enableSwitch != null)
        {
            // Writes through the adapter first and then updates the switch. Both steps are skipped
            // when the switch was not found.
            getPreferenceAdapter().putValue(getActivity(), "password.enable", enable);
            enableSwitch.setChecked(enable);
        }
    }

    //确认开关值置对
    private boolean ensureListView()
    {
        // Reports false when the switch is missing.
        if (enableSwitch != null)
        {
            return enableSwitch.isChecked();
        }
        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int position)
    {
        String key = preference.getKey();
        if ("password.enable".equals(key))
        {

            // Starts creation only when the switch reads checked, a session was bound, and no
            // password exists yet. Otherwise the click does nothing further here.
            if (ensureListView() && lockState != null && !lockState.hasPassword())
                switchPassword(true);
        }
        else if ("password.setting".equals(key))
        {
            switchPassword(false);
        }
        else if ("password.hide_app_enable".equals(key))
        {


        }
        else if ("password.protected".equals(key))
        {
            startActivity(new Intent(getContext(), PasswordProtectedActivity.class));
        }
        else if ("password.style".equals(key))
        {
                LockStyleManager.getInstance().showStyleSetting(getContext(), 2);
        }
        else if ("intruder.setting".equals(key))
        {
                scheduleBind();
        }
        // Every key, including unmatched ones, is reported as handled.
        return true;
    }

    private void switchPassword(boolean create)
    {
        LockSession session = lockManager.getSession(getContext());

        if (session != null)
        {
            // Verification runs only when a password exists and create is false, and its callbacks
            // do nothing. Every other case goes to creation. For example, create=true with an
            // existing password still reaches createPassword.
            if (session.hasPassword() && !create)
            {
                pendingCallback = new LockHandler()
                {
                    @Override
                    public void onSuccess()
                    {

                    }

                    @Override
                    public void onCancel()
                    {

                    }
                };
                session.verifyPassword(pendingCallback);
            }
            else
            {
                // Cleared before creating, so a cancelled creation leaves the enable flag off.
                // onSuccess sets it back on and rebinds to switch the title to modify.
                setPasswordEnabled(false);
                pendingCallback = new LockHandler()
                {
                    @Override
                    public void onSuccess()
                    {
                        setPasswordEnabled(true);
                        bindPreferenceScreen();
                    }

                    @Override
                    public void onCancel()
                    {

                    }
                };
                session.createPassword(getContext() ,pendingCallback);
            }
        }
    }
    private void scheduleBind()
    {
        FragmentActivity activity = getActivity();
        // Without an attached activity, neither the mode is changed nor the screen opened.
        if(null == activity)
            return;

        {
                    if (lockManager != null)
                    {
                        LockSession session = lockManager.getSession(getContext());
                        if (session != null)
                        {
                            session.setMode(1);
                        }
                    }
        }
                    // CommonActivity hosts IntruderFragment by class name, with these two bundle
                    // keys supplying its category and title.
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentCategory", getString(R.string.configure_desktop));
                    bundle.putString("fragmentTitle", getString(R.string.configure_intruder_setting));
                    CommonActivity.start(activity, IntruderFragment.class.getName(), bundle);
    }
}
