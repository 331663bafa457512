package com.lansavik.module.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.fragment.DesktopFragment;
import com.lansavik.module.configure.fragment.KeyguardConfigFragment;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.service.LockScreenService;
import com.lansavik.module.lockscreen.service.LockService;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.configure.event.UnlockScreenEvent;
import com.lansavik.testing.Views;
import com.squareup.otto.Subscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * From the Desktop settings page the user reaches the lock screen page and turns the lock screen
 * on; screen off shows it with its notification list and control page; a wrong PIN is refused and
 * counted, the pad's back key returns to the lock view and the right PIN unlocks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class KeyguardTest {

    private final List<UnlockScreenEvent> unlocks = new ArrayList<>();

    @Subscribe
    public void onUnlockScreen(UnlockScreenEvent event) {
        unlocks.add(event);
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void turnedOnFromSettingsShownOnScreenOffAndUnlockedByPin() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the push SDK's service, started with the application
        CommonActivity desktop = Robolectric.buildActivity(CommonActivity.class, ServiceLocator
                .getModule("configure", ConfigService.class).getSettingsIntent(app, 0, -1)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // the Desktop page's rows sit in categories, whose rows answer once the base UI passes them its listener
        DesktopFragment rows = (DesktopFragment) desktop.getSupportFragmentManager().findFragmentByTag("main");
        rows.onPreferenceClick(rows.findPreference("keyguard.setting"), 0);
        Intent page = next();
        assertEquals(KeyguardConfigFragment.class.getName(), page.getStringExtra("fragmentName"));
        CommonActivity keyguardPage = Robolectric.buildActivity(CommonActivity.class, page).setup().visible().get();
        ShadowLooper.idleMainLooper();
        Views.tap(keyguardPage.getWindow().getDecorView(), "Lock screen");
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("keyguard.enable", false));
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        Intent shown = next();
        assertEquals(KeyguardActivity.class.getName(), shown.getComponent().getClassName());

        LockManager.getInstance().saveLockStyle(app, LockManager.STYLE_WP_NUM);
        LockManager.getInstance().savePassword(app, "1234");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("password.enable", true).commit();
        BusProvider.register(this);
        KeyguardActivity keyguard = Robolectric.buildActivity(KeyguardActivity.class, shown).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = keyguard.getWindow().getDecorView();
        assertNotNull(keyguard.findViewById(R.id.notification_list));
        assertNotNull(keyguard.findViewById(R.id.volume_seekbar));

        keyguard.setIntentProvider(null);
        ShadowLooper.idleMainLooper();
        Views.type(root, "1111");
        assertFalse(keyguard.isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("password.fail_count", 0));
        GridView pad = keyguard.findViewById(R.id.lock_grid_view);
        pad.getChildAt(9).findViewById(R.id.lock_button).performClick();
        assertTrue(keyguard.findViewById(R.id.lock_grid_view) == null);

        keyguard.setIntentProvider(null);
        ShadowLooper.idleMainLooper();
        Views.type(root, "1234");
        assertTrue(keyguard.isFinishing());
        assertEquals(1, unlocks.size());
        BusProvider.unregister(this);
    }
}
