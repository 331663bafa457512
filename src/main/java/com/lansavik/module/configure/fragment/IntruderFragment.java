/*
 * Shows the intruder-capture settings: switches for capture and for email notification, a record
 * entry whose summary shows the capture count, and an email entry. After loading the layout and
 * caching the preferences, onCreate registers on the event bus, fills the screen and may ask for
 * lock verification. bindPreferenceScreen reads the capture service state into the switches and
 * summaries; it runs on create, on resume and after most clicks. To turn capture on, the click
 * must pass a login check, then the password warning, then the camera permission check. If any of
 * these fails, the switch is reset and capture is disabled.
 */
package com.lansavik.module.configure.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SpinnerPreference;
import com.lansavik.baseui.preference.SwitchPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.configure.R;
import com.lansavik.module.intruder.activity.IntruderEmailActivity;
import com.lansavik.module.intruder.activity.IntruderGuideActivity;
import com.lansavik.module.intruder.activity.IntruderListActivity;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.intruder.IntruderCapture;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.lock.LockSession;
import com.lansavik.modules.lock.callback.LockCallback;
import com.lansavik.modules.launcher.LauncherBridge;

public class IntruderFragment extends PreferenceFragment implements
        Preference.ClickListener {

    /**
     * configManager and configStore are bound to the same "configure" name. configManager answers
     * the password checks, while configStore serves as the preference adapter and receives the
     * email-notification hook.
     */
    @Bind(name = "configure")
    private LockConfig configManager;

    @Bind(name = "configure")
    private LockConfig configStore;

    @Bind(name = "launcher")
    private LauncherBridge launcherManager;

    @Bind(name = "intruder")
    private IntruderCapture intruderManager;

    @Bind(name = "lock")
    private LockManager lockManager;

    /**
     * Both user-center fields share the "usercenter" binding. accountManager handles the login
     * prompt and userCenter reports the login state.
     */
    @Bind(name = "usercenter")
    private UserCenterService accountManager;

    @Bind(name = "usercenter")
    private UserCenterState userCenter;

    private SwitchPreference enablePreference;
    private SwitchPreference emailNotifyPreference;
    private Preference recordPreference;
    private SpinnerPreference tryPreference;
    private Preference emailPreference;

    /**
     * Set once verifyLockIfNeeded starts a verification, so a later call finishes the host instead
     * of prompting again.
     */
    private boolean guideShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_intruder);
        setPreferenceClickListener(this);
        guideShown = false;
        enablePreference = (SwitchPreference) findPreference("intruder.enable");
        emailNotifyPreference = (SwitchPreference) findPreference("intruder.email_notification");
        recordPreference = findPreference("intruder.record");
        tryPreference = (SpinnerPreference) findPreference("intruder.try");
        emailPreference = findPreference("intruder.email");

        // Paired with the unregister in onDestroy; registering without that call would keep the
        // fragment on the bus after it is gone.
        BusProvider.getInstance().register(this);
        bindPreferenceScreen();
        verifyLockIfNeeded();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding here picks up changes made in the guide, email or record-list activities when
        // the user comes back.
        bindPreferenceScreen();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
    }

    private void bindPreferenceScreen() {

        boolean enable = false;
        boolean enableEmail = false;
        // This is a fallback count, used only when intruderManager is null. The adapter must hold
        // an Integer under "intruder.record", because unboxing a missing value throws.
        int tries = (int) getPreferenceAdapter().getValue("intruder.record");
        String email = "";
        if (intruderManager != null) {
            enable = intruderManager.isEnabled();
            tries = intruderManager.getRecordCount();
            enableEmail = intruderManager.isEmailNotificationEnabled();
            email = intruderManager.getEmail();
            // Email notification is shown off when no address is stored, even if the service flag
            // is on.
            if (TextUtils.isEmpty(email)) {
                enableEmail = false;
            }
        }

        // For a logged-out user, capture is switched off in the service itself, not only on
        // screen.
        if (userCenter != null && !userCenter.isLoggedIn()) {
            if (intruderManager != null) {
                intruderManager.setEnabled(false);
            }
            enable = false;
        }

        // The count is formatted into the summary string, so 3 records give that resource's text
        // with 3 filled in.
        String tryValue = getResources().getString(R.string.intruder_record_summary, tries);
        enablePreference.setChecked(enable);
        emailNotifyPreference.setChecked(enableEmail);
        recordPreference.setSummary(tryValue);
        emailPreference.setSummary(email);
    }

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        return (PreferenceAdapter) configStore;
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int position) {
        // The branches treat isChecked() as the state the user just chose. Whatever the branch,
        // the click is reported as handled.
        switch (preference.getKey()) {
            case "intruder.enable":
                // The gates run in order: login, then the password warning, then the camera
                // permission. Each failing branch below unchecks the switch, disables capture and
                // rebinds.
                if (ensureCreated()) {
                    if (scheduleBind()) {
                        if (ensureListView()) {
                            if (enablePreference.isChecked()) {
                                // While the "intruder.guide" flag is true, the switch is reverted
                                // and the guide activity opens instead of enabling capture. The
                                // value must be a Boolean.
                                boolean showGuide = (boolean) getPreferenceAdapter().getValue("intruder.guide");
                                if (showGuide) {
                                    enablePreference.setChecked(!enablePreference.isChecked());
                                    Intent intent = new Intent(getContext(), IntruderGuideActivity.class);
                                    startActivity(intent);
                                } else {
                                    if (intruderManager != null) {
                                        intruderManager.setEnabled(true);
                                    }
                                    // Rebinding after enabling lets a logged-out check or a
                                    // missing email correct the screen at once.
                                    bindPreferenceScreen();
                                }
                            } else {
                                if (intruderManager != null) {
                                    intruderManager.setEnabled(false);
                                }
                            }
                        } else {
                            enablePreference.setChecked(false);
                            if (intruderManager != null) {
                                intruderManager.setEnabled(false);
                            }
                            bindPreferenceScreen();
                        }
                    } else {
                        enablePreference.setChecked(false);
                        if (intruderManager != null) {
                            intruderManager.setEnabled(false);
                        }
                        bindPreferenceScreen();
                    }
                } else {
                    enablePreference.setChecked(false);
                    if (intruderManager != null) {
                        intruderManager.setEnabled(false);
                    }
                    bindPreferenceScreen();
                }
                break;
            case "intruder.record":
                // This intent variable is scoped to the whole switch, so the later cases assign to
                // it rather than declaring their own.
                Intent intent = new Intent(getContext(), IntruderListActivity.class);
                startActivity(intent);
                break;
            case "intruder.email_notification":
                // Turning notification on first informs configStore and sets the service flag.
                // With no address stored, the email screen opens to collect one. Without a capture
                // service, the switch is reverted.
                if (emailNotifyPreference.isChecked()) {
                    if (configStore != null) {
                        configStore.onEmailNotificationEnabled();
                    }
                    if (intruderManager != null) {
                        intruderManager.setEmailNotificationEnabled(true);
                        String email = intruderManager.getEmail();
                        if (TextUtils.isEmpty(email)) {
                            intent = new Intent(getContext(), IntruderEmailActivity.class);
                            startActivity(intent);
                        } else {
                            bindPreferenceScreen();
                        }
                    } else {
                        emailNotifyPreference.setChecked(false);
                    }

                } else {
                    if (intruderManager != null) {
                        intruderManager.setEmailNotificationEnabled(false);
                    }
                }
                break;
            case "intruder.email":
                intent = new Intent(getContext(), IntruderEmailActivity.class);
                startActivity(intent);
                break;
        }
        return true;
    }

    /**
     * Returns true only when the camera permission is granted. Without launcherManager it returns
     * false and shows no dialog. On denial, the dialog offers the settings page and false makes
     * the caller reset the switch.
     */
    private boolean ensureListView() {
        boolean granted = false;

        if (launcherManager != null) {
            int permission = ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                showPermissionDialog();
            }
        }
        return granted;
    }

    /**
     * Proceeds only when showPasswordWarning returns false. The DialogInterface passed in has
     * empty cancel and dismiss, and a missing lockManager blocks the enable.
     */
    private boolean scheduleBind() {

        if (lockManager != null) {
            return !lockManager.showPasswordWarning(getActivity(), getString(R.string.lock_pwd_warning), new DialogInterface() {
                @Override
                public void cancel() {

                }

                @Override
                public void dismiss() {

                }
            }, false);
        }

        return false;
    }

    /**
     * requireLogin returning true means the user still has to log in, so enabling stops. A missing
     * accountManager also blocks.
     */
    private boolean ensureCreated() {

        if (accountManager != null) {
            return !accountManager.requireLogin(getActivity(), "IntruderFragment");
        }

        return false;
    }

    private void showPermissionDialog() {
        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(
                getActivity());

        String title = getActivity().getResources().getString(
                R.string.global_dialog_title);
        String message = getActivity().getResources().getString(
                R.string.intruder_permission_message);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.intruder_permission_setting,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // launcherManager is non-null here, because this dialog is only reached
                        // from ensureListView after its null check.
                        launcherManager.openPermissionSettings(getActivity());
                    }
                });

        builder.setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        Dialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Verification needs both services, an enabled session, and either password protection or a
     * lock password. The session must also report shouldVerify(1).
     */
    private void verifyLockIfNeeded() {

        if (lockManager != null && configManager != null) {

            final LockSession session = lockManager.getSession(getHostActivity());
            if (session != null && session.isEnabled()
                    && (configManager.hasPasswordProtection() || configManager.hasLockPassword())) {
                if (session.shouldVerify(1)) {
                    if (!guideShown) {
                        guideShown = true;
                        session.verify(getContext(), new LockCallback(0) {
                            @Override
                            public void onResult(int resultCode) {
                                // Whatever result code arrives, the session is marked verified
                                // with the same argument that shouldVerify was given.
                                session.setVerified(1);
                            }
                        }, null);
                    } else {
                         finishHost();
                    }
                }
            }
        }
    }

}
