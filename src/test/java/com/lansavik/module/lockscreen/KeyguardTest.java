/*
 * Drives the lock screen end to end under Robolectric: a settings page turns it on, a screen-off
 * broadcast shows it, and touches and typed digits move it between the lock view, the PIN pad and
 * the reset screens. Each test reads what the code starts from the application's queues through
 * next and checks stored preferences. screenOff creates the lock screen service, broadcasts screen
 * off and builds whatever keyguard it starts. The test object registers itself on the bus before
 * screen off, so unlock events land in unlocks and can be counted, and it unregisters at the end.
 */
package com.lansavik.module.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.fragment.DesktopFragment;
import com.lansavik.module.configure.fragment.KeyguardConfigFragment;
import com.lansavik.module.lock.activity.LockStylesActivity;
import com.lansavik.module.lock.activity.NumLockActivity;
import com.lansavik.module.lock.activity.PasswordProtectedActivity;
import com.lansavik.module.lock.activity.ResetPasswordActivity;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.lockscreen.service.LockScreenService;
import com.lansavik.module.lockscreen.service.LockService;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.configure.LockConfig;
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
 * on; screen off shows it with its notification list and control page; a swipe across it brings
 * the PIN pad, a wrong PIN is refused and counted, the pad's back key returns to the lock view and
 * the right PIN unlocks. "Forgot password?" opens the reset screen and the lock stays until the
 * reset's new PIN is set. The recovery screens' buttons read apart from their background.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class KeyguardTest {

    /**
     * Holds each unlock event received while this object is registered on the bus; JUnit builds a
     * new test object for each test, so a count of 1 means exactly one unlock in that test.
     */
    private final List<UnlockScreenEvent> unlocks = new ArrayList<>();

    /**
     * Otto delivers events here only between BusProvider.register(this) and
     * BusProvider.unregister(this).
     */
    @Subscribe
    public void onUnlockScreen(UnlockScreenEvent event) {
        unlocks.add(event);
    }

    /**
     * Consumes one entry from the application's queue of started activities, so each call sees the
     * activity started after the one the previous call returned.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger drawn from the left edge to the right across the upper part of the screen. */
    private static void swipe(View root) {
        long t = SystemClock.uptimeMillis();
        // The swipe runs at a quarter of the height and 10 pixels in from each edge, with its move
        // and up events 100 and 200 milliseconds after the down.
        int y = root.getHeight() / 4;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, root.getWidth() - 10, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, root.getWidth() - 10, y, 0));
        // Lets the lock view handle the swipe's results before the test types or taps.
        ShadowLooper.idleMainLooper();
    }

    /** Screen off while the lock screen service runs shows the keyguard. */
    private static KeyguardActivity screenOff(Application app) {
        // The service is only created, not started with an intent; the test relies on that
        // creation for the screen-off broadcast sent next to lead to the keyguard.
        Robolectric.buildService(LockScreenService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // The keyguard must be the next started activity, and it is then built from that same
        // intent.
        Intent shown = next();
        assertEquals(KeyguardActivity.class.getName(), shown.getComponent().getClassName());
        KeyguardActivity keyguard = Robolectric.buildActivity(KeyguardActivity.class, shown).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return keyguard;
    }

    @Test
    public void recoverySettingAsksQuestionAnswerAndEmailInTurnAboveAReadableButton() {
        // The question, answer and email fields must appear in that order from top to bottom,
        // compared by each view's top edge.
        PasswordProtectedActivity recovery = Robolectric.buildActivity(PasswordProtectedActivity.class).setup().visible().get();
        EditText question = recovery.findViewById(R.id.wpedittext_question);
        EditText answer = recovery.findViewById(R.id.wpedittext_answer);
        EditText email = recovery.findViewById(R.id.wpedittext_email);
        assertTrue(question.getTop() < answer.getTop() && answer.getTop() < email.getTop());
        // The hints are compared as English text, so this test depends on the default-language
        // resources.
        assertEquals("Security question", question.getHint().toString());
        assertEquals("Answer", answer.getHint().toString());
        assertTrue(Views.readable((TextView) recovery.findViewById(R.id.wpbutton_done)));
    }

    @Test
    public void turnedOnFromSettingsShownOnScreenOffAndUnlockedByPin() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the push SDK's service, started with the application
        // The settings intent is taken from the configure module's ConfigService and opens the
        // Desktop settings page.
        CommonActivity desktop = Robolectric.buildActivity(CommonActivity.class, ServiceLocator
                .getModule("configure", ConfigService.class).getSettingsIntent(app, 0, -1)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // the Desktop page's rows sit in categories, whose rows answer once the base UI passes them its listener
        DesktopFragment rows = (DesktopFragment) desktop.getSupportFragmentManager().findFragmentByTag("main");
        // The row's click handler is called directly with position 0.
        rows.onPreferenceClick(rows.findPreference("keyguard.setting"), 0);
        // The lock screen page is expected to open as a CommonActivity that names
        // KeyguardConfigFragment in its "fragmentName" extra.
        Intent page = next();
        assertEquals(KeyguardConfigFragment.class.getName(), page.getStringExtra("fragmentName"));
        CommonActivity keyguardPage = Robolectric.buildActivity(CommonActivity.class, page).setup().visible().get();
        ShadowLooper.idleMainLooper();
        // Tapping the row whose text is "Lock screen" is expected to store "keyguard.enable" as
        // true and start two services.
        Views.tap(keyguardPage.getWindow().getDecorView(), "Lock screen");
        ShadowLooper.idleMainLooper();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("keyguard.enable", false));
        // Because the started-service queue was cleared first, the lock screen service and then
        // the lock service must be the first two services started after the switch.
        assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The PIN style, PIN "1234" and "password.enable" set to true make the keyguard ask for a
        // PIN after the swipe.
        LockManager.getInstance().saveLockStyle(app, LockManager.STYLE_WP_NUM);
        LockManager.getInstance().savePassword(app, "1234");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("password.enable", true).commit();
        // Registering before screenOff makes sure no unlock event can be missed.
        BusProvider.register(this);
        KeyguardActivity keyguard = screenOff(app);
        View root = keyguard.getWindow().getDecorView();
        // The keyguard must show both the notification list and the volume seek bar of its control
        // page.
        assertNotNull(keyguard.findViewById(R.id.notification_list));
        assertNotNull(keyguard.findViewById(R.id.volume_seekbar));

        swipe(root);
        // A wrong PIN must leave the keyguard running and raise the stored failure count from 0 to
        // 1.
        Views.type(root, "1111");
        assertFalse(keyguard.isFinishing());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("password.fail_count", 0));
        Views.tap(root, "Back");
        // After Back the PIN pad's grid must be gone, which means the lock view is showing again.
        assertTrue(keyguard.findViewById(R.id.lock_grid_view) == null);

        swipe(root);
        Views.type(root, "1234");
        // The right PIN finishes the keyguard and posts exactly one unlock event.
        assertTrue(keyguard.isFinishing());
        assertEquals(1, unlocks.size());
        BusProvider.unregister(this);
    }

    @Test
    public void forgotPinOpensTheResetScreenAndUnlocksOnceTheNewPinIsSet() {
        Application app = RuntimeEnvironment.getApplication();
        LockManager.getInstance().saveLockStyle(app, LockManager.STYLE_WP_NUM);
        LockManager.getInstance().savePassword(app, "1234");
        // Here the PIN requirement and the security question are set through the configure
        // module's LockConfig rather than written as preference keys; "password.enable" is set
        // through the cast to PreferenceAdapter.
        LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
        ((PreferenceAdapter) config).putValue(app, "password.enable", true);
        config.setProtectionQuestion("Pet?");
        config.setProtectionAnswer("Rex");
        BusProvider.register(this);
        KeyguardActivity keyguard = screenOff(app);
        View root = keyguard.getWindow().getDecorView();
        swipe(root);
        // The swipe first brings up the PIN pad, and "Forgot password?" is then tapped there.
        Views.tap(root, "Forgot password?");
        // The reset screen must start while the keyguard keeps running.
        Intent reset = next();
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertFalse(keyguard.isFinishing());

        ResetPasswordActivity question = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertTrue(Views.readable((TextView) question.findViewById(R.id.wpbutton_confirm)));
        ((EditText) question.findViewById(R.id.wpedittext_answer)).setText("Rex");
        question.findViewById(R.id.wpbutton_confirm).performClick();
        Intent styles = next();
        assertEquals(LockStylesActivity.class.getName(), styles.getComponent().getClassName());
        LockStylesActivity style = Robolectric.buildActivity(LockStylesActivity.class, styles).setup().visible().get();
        // Choosing the PIN style and pressing next starts the PIN pad, and the keyguard must still
        // be running at this point.
        style.findViewById(R.id.lock_btn_wp_num_style).performClick();
        style.findViewById(R.id.wpbutton_next).performClick();
        assertFalse(keyguard.isFinishing());

        NumLockActivity pad = Robolectric.buildActivity(NumLockActivity.class, next()).setup().visible().get();
        // The new PIN is typed twice to confirm it; only then must "5678" be stored, the keyguard
        // finish and one unlock event arrive.
        Views.type(pad.getWindow().getDecorView(), "5678");
        Views.type(pad.getWindow().getDecorView(), "5678");
        assertEquals("5678", LockManager.getInstance().getPassword(app));
        assertTrue(keyguard.isFinishing());
        assertEquals(1, unlocks.size());
        BusProvider.unregister(this);
    }
}
