/*
 * Shows the keyguard settings: turning the lock screen on, style, wallpaper, lock and unlock
 * sounds, and an entry to the password settings. pluginSettings is the preference adapter and also
 * supplies the names shown in the summaries. Four dirty flags start true in onCreate and are set
 * again by each click that leaves for another screen, and onResume refreshes every summary whose
 * flag is set. The password entry goes through bindPreferenceScreen, which may verify the lock
 * session before opening PasswordFragment. Sound results arriving in onActivityResult are saved,
 * shown in the summary, and pushed to the lock screen.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.ButtonPreference;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.general.lock.LockSettings;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.activity.KeyGuardStyleActivity;
import com.lansavik.module.configure.plugin.PluginLockConfig;
import com.lansavik.module.lock.activity.PasswordProtectedActivity;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.lock.LockSession;
import com.lansavik.modules.lock.callback.LockCallback;
import com.lansavik.modules.lock.callback.LockHandler;
import com.lansavik.modules.lockscreen.LockScreen;
import com.lansavik.modules.recommend.Recommend;
import com.lansavik.modules.ring.RingStore;
import com.lansavik.modules.ring.model.RingItem;
import com.lansavik.modules.wallpaper.WallpaperNavigator;
import com.lansavik.shua.sta.Statistics;

import java.io.File;

public class KeyguardConfigFragment extends PreferenceFragment implements
        Preference.ClickListener {

    /**
     * configManager and pluginSettings are bound to the same "configure" name under two
     * interfaces. The first answers the password checks and the second holds the keyguard values.
     */
    @Bind(name = "configure")
    private LockConfig configManager;
    @Bind(name = "configure")
    private LockConfig2 pluginSettings;
    @Bind(name = "lock")
    private LockManager lockManager;
    @Bind(name = "ringStore")
    private RingStore ringStore;
    @Bind(name = "wallpaper")
    private WallpaperNavigator wallpaperManager;
    @Bind(name = "lockscreen")
    private LockScreen lockScreen;
    @Bind(name = "recommend")
    private Recommend recommend;
    /**
     * Holds the handler passed to requestUnlock, so a reference to it stays on the fragment after
     * the call.
     */
    private LockHandler lockCallback;

    private boolean styleDirty;
    private boolean paperDirty;
    private boolean lockSoundDirty;
    private boolean unlockSoundDirty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_keyguard);
        setPreferenceClickListener(this);
        paperDirty = true;
        styleDirty = true;
        unlockSoundDirty = true;
        lockSoundDirty = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (lockSoundDirty) {
            updateSoundSummary(PluginLockConfig.RING_LOCK, "keyguard.lock_sound");
        }

        if (unlockSoundDirty) {
            updateSoundSummary(PluginLockConfig.RING_UNLOCK, "keyguard.unlock_sound");
        }
        if (styleDirty) {
            // The summary is the "selected" prefix joined to the current style name.
            String style = getString(R.string.lock_selected) + pluginSettings.getStyleName();
            findPreference("keyguard.style_v2").setSummary(style);
        }
        if (paperDirty) {
            String wallpaper = getString(R.string.lock_selected) + pluginSettings.getPaperName();
            findPreference("keyguard.paper").setSummary(wallpaper);
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {
        Logger.getInstance().debug(key + ":" + value);
        // Only the enable switch is handled, and its value must be a Boolean. A recommendation
        // stat is recorded only when shouldRecommend returns true, before the lock screen is
        // enabled.
        if (TextUtils.equals(key, "keyguard.enable") && lockScreen != null) {
            if ((Boolean) value) {
                if (recommend != null && recommend.shouldRecommend("lock", getHostActivity()))
                    StatsTracker.getInstance().onRecommendShow("onelocker", "show");
                lockScreen.enable(getHostActivity());
                StatsTracker.getInstance().onLockEnabled();
            } else {
                lockScreen.disable(getHostActivity());
            }
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int position) {
        switch (preference.getKey()) {
            case "keyguard.enable": {
                // Only position 1 of the enable row acts, by opening the system lock settings.
                if (position == 1) {

                    if (LockSettings.isSupported()) {
                        LockSettings.open(getActivity());

                    } else {
                        // Where LockSettings is unsupported, the explicit ChooseLockGeneric
                        // component picks the target. Any exception from starting it makes the
                        // click return false.
                        try {
                            Intent intent = new Intent("/");
                            ComponentName component = new ComponentName(
                                    "com.android.settings",
                                    "com.android.settings.ChooseLockGeneric");
                            intent.setComponent(component);
                            startActivityForResult(intent, 0);
                        } catch (Exception e) {
                            return false;
                        }
                    }

                }
            }
            break;
            case "password.setting": {
                bindPreferenceScreen();
                break;
            }
            case "keyguard.style_v2": {
                Intent intent = new Intent(getHostActivity(), KeyGuardStyleActivity.class);
                startActivity(intent);
                styleDirty = true;
                break;
            }
            case "keyguard.paper": {
                if (wallpaperManager != null) {
                    Statistics.getInstance().onEvent("lockset_lockpaper");
                    wallpaperManager.pickWallpaper(getHostActivity(), 123, -1);
                }
                paperDirty = true;
                break;
            }
            case "keyguard.unlock_sound": {
                if (ringStore != null) {
                    Statistics.getInstance().onEvent("lockset_unlock");
                    Intent intent = ringStore.getRingStoreIntent(getActivity());
                    // The ring-type extra tells the ring store which sound slot the choice is for.
                    intent.putExtra("com.lansavik.modules.ringstore.RING_TYPE",  PluginLockConfig.RING_UNLOCK);
                    startActivity(intent);
                }
                unlockSoundDirty = true;
                break;
            }
            case "keyguard.lock_sound": {
                if (ringStore != null) {
                    Statistics.getInstance().onEvent("lockset_lock");
                    Intent intent = ringStore.getRingStoreIntent(getActivity());
                    intent.putExtra("com.lansavik.modules.ringstore.RING_TYPE",  PluginLockConfig.RING_LOCK);
                    startActivity(intent);
                }
                lockSoundDirty=true;
                break;
            }
        }
        // Every handled click returns false.
        return false;
    }

    @Override
    public PreferenceAdapter getPreferenceAdapter() {
        return (PreferenceAdapter) pluginSettings;
    }

    /**
     * The name shown comes from the stored ring item, but only when its saved file still exists. A
     * missing ring item leaves the preference unchanged. A null save path would make the File
     * constructor throw.
     */
    private void updateSoundSummary(int ring, String key) {
        if (pluginSettings != null){
            RingItem ringItem = pluginSettings.getRing(ring);
            if(ringItem != null) {
                String name = ringItem.getName();
                String uri = ringItem.getFileSavePath();
                String sound;
                if (!new File(uri).exists()) {
                    sound = getString(R.string.configure_keyguard_lock_sound_tips);
                    // The sound file is missing: store the tips text with an empty value
                    if (pluginSettings instanceof PluginLockConfig) {
                        ((PluginLockConfig)pluginSettings).saveRing(ring,
                                sound, "");
                    }
                } else {
                    sound = ringItem.getName();
                }
                // The key must name a ButtonPreference, or this cast throws.
                ButtonPreference soundPreference = (ButtonPreference) findPreference(key);
                soundPreference.setText(sound);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results for the two ring request codes are handled, and a null data intent
        // is ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == PluginLockConfig.RING_LOCK|| requestCode == PluginLockConfig.RING_UNLOCK)) {
            if (data == null)
                return;
            String name = data.getStringExtra("soundName");
            String uri = data.getStringExtra("soundValue");
            // String.valueOf turns a missing "soundValue" extra into the text "null" rather than
            // null.
            if (pluginSettings instanceof PluginLockConfig) {
                ((PluginLockConfig) pluginSettings).saveRing(requestCode,
                        name, String.valueOf(uri));
            }
            switch (requestCode) {
                case PluginLockConfig.RING_LOCK:
                    updateSoundSummary(requestCode, "keyguard.lock_sound");
                    break;
                case PluginLockConfig.RING_UNLOCK:
                    updateSoundSummary(requestCode, "keyguard.unlock_sound");
                    break;
            }
            // The lock screen is looked up again here, and this local shadows the injected field.
            // Refreshing it lets the newly saved sound take effect.
            LockScreen lockScreen = ServiceLocator.getModule("lockscreen", LockScreen.class);
            if (lockScreen != null) {
                lockScreen.refresh();
            }
        }
    }

    /**
     * Returns true once a lock session exists and a path is chosen, and false when either service
     * or the session is missing.
     */
    private boolean bindPreferenceScreen() {

        if (lockManager != null && configManager != null) {

            final LockSession session = lockManager.getSession(getHostActivity());

            if (session != null) {
                Object switcher = getPreferenceAdapter().getValue("password.enable");
                if (switcher != null && switcher instanceof Boolean) {
                    // The stored value is read but not used
                    ((Boolean) switcher).booleanValue();
                }

                // There are three paths. A lock with a password either verifies first or opens
                // PasswordFragment directly, and any other case requests an unlock through
                // scheduleBind.
                if (session.isEnabled() && (configManager.hasPasswordProtection() || configManager.hasLockPassword())) {
                    if (session.shouldVerify(1)) {
                        session.verify(getContext(), new LockCallback(0) {
                            @Override
                            public void onResult(int resultCode) {
                                // After verification, password protection opens PasswordFragment
                                // and marks the session verified. Otherwise
                                // PasswordProtectedActivity opens instead.
                                if (configManager.hasPasswordProtection()) {
                                    ensureListView();
                                    session.setVerified(1);
                                } else {
                                    Intent intent = new Intent(getContext(), PasswordProtectedActivity.class);
                                    startActivity(intent);
                                }
                            }
                        }, null);
                    } else {
                        ensureListView();
                    }
                } else {
                    scheduleBind();
                }

                return true;
            }

        }

        return false;
    }

    /**
     * Opens PasswordFragment in CommonActivity with a category and title, and does nothing if the
     * fragment is detached.
     */
    private void ensureListView() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("fragmentCategory", getString(R.string.configure_desktop));
            bundle.putString("fragmentTitle", getString(R.string.configure_password_setting));
            CommonActivity.start(activity, PasswordFragment.class.getName(), bundle);
        }
    }

    /**
     * lockManager is used unchecked, which holds because the only caller has already null-checked
     * it. Cancelling does nothing, so the screen stays as it is.
     */
    private void scheduleBind() {

        final LockSession session = lockManager.getSession(getHostActivity());
        if (session != null) {
            lockCallback = new LockHandler() {
                @Override
                public void onVerified() {
                    ensureListView();
                }

                @Override
                public void onCancelled() {

                }
            };
            session.requestUnlock(getContext(), lockCallback);
        }
    }
}
