/*
 * Drives the lock module's screens under Robolectric and follows them through the application's
 * queue of started activities, not through callbacks. The first test saves a PIN, asks the lock
 * module's session to verify it, then takes each started screen in turn: the PIN pad, the style
 * picker, and the pattern pad that is drawn on twice. The second test opens the pattern pad and
 * the PIN pad directly with a stored security question, and expects each "forgot" link to start
 * the reset screen. next consumes the queue, so its calls must follow the order in which the
 * screens start one another.
 */
package com.lansavik.module.lock;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.activity.GestureUnlockActivity;
import com.lansavik.module.lock.activity.LockStylesActivity;
import com.lansavik.module.lock.activity.NumLockActivity;
import com.lansavik.module.lock.activity.ResetPasswordActivity;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.module.lockscreen.service.SecurityService;
import com.lansavik.modules.lock.callback.LockHandler;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Change password: the old PIN is verified, the pattern style chosen and a new pattern drawn twice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PasswordChangeTest {

    /**
     * Pops the next started activity, fails unless its class and its "lock_action" extra match,
     * then builds that activity from the same intent through setup and visible so its views are
     * laid out and take touches; the -1 default makes a missing extra fail the check.
     */
    private static <T extends Activity> T next(Class<T> type, int action) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getIntExtra("lock_action", -1));
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Drags a finger over the pattern cells, numbered 1 to 9 row by row. */
    private static void draw(View grid, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cells are numbered row by row, so cell n sits in column (n-1)%3 and row (n-1)/3, and
            // the finger lands on the cell's centre; for cell 6 on a 360-pixel-square grid that is
            // x = 120 × 2.5 = 300 and y = 120 × 1.5 = 180.
            float x = grid.getWidth() / 3f * ((cells[i] - 1) % 3 + 0.5f);
            float y = grid.getHeight() / 3f * ((cells[i] - 1) / 3 + 0.5f);
            // The first cell starts the stroke with ACTION_DOWN and each later cell extends it
            // with ACTION_MOVE; all events share one timestamp.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The stroke ends with ACTION_UP at the last cell's position, and only once the finger
            // has reached that cell.
            if (i == cells.length - 1) {
                grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Runs the main looper's pending work so anything the grid posts after the stroke is done
        // before the next stroke or assertion.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void oldPinVerifiedThenNewPatternSet() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearStartedServices(); // the push SDK's service, started with the application
        // A PIN style with PIN "1234" means verifying the old password starts at the PIN pad.
        LockManager.getInstance().saveLockStyle(app, LockManager.STYLE_WP_NUM);
        LockManager.getInstance().savePassword(app, "1234");
        // The handler's body is empty, so the test observes the session only through the services
        // and activities it starts.
        ServiceLocator.getModule("lock", com.lansavik.modules.lock.LockManager.class).getSession(app)
                .verifyPassword(new LockHandler() {
                });

        // the session's SecurityService locks it again when the screen goes off
        assertEquals(SecurityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Lock action 1 is what the test expects for the old-PIN step, and 2 for the later style
        // and pattern steps.
        NumLockActivity old = next(NumLockActivity.class, 1);
        Views.type(old.getWindow().getDecorView(), "1234");
        LockStylesActivity styles = next(LockStylesActivity.class, 2);
        // The pattern style is chosen by its button id, and the step is then confirmed through the
        // button whose text reads "Next".
        styles.findViewById(R.id.lock_btn_pattern_style).performClick();
        Views.tap(styles.getWindow().getDecorView(), "Next");
        GestureUnlockActivity pattern = next(GestureUnlockActivity.class, 2);
        View grid = pattern.findViewById(R.id.gesturepwd_unlock_lockview);
        // The same pattern is drawn twice; only after the second drawing does the test expect the
        // new style and gesture to be saved.
        draw(grid, 1, 2, 3, 6);
        draw(grid, 1, 2, 3, 6);

        assertEquals(LockManager.STYLE_PATTERN, LockManager.getInstance().getLockStyle(app));
        // The gesture is expected to be stored as the cell digits in drawing order, so cells 1, 2,
        // 3 and 6 give "1236".
        assertEquals("1236", LockManager.getInstance().getGesturePassword(app));
    }

    @Test
    public void forgotLinkOpensTheResetScreenWhileTheQuestionMayBeAnswered() {
        Application app = RuntimeEnvironment.getApplication();
        // The stored question and answer are written straight into the default preferences, and
        // commit writes them synchronously before the screens are built.
        LockManager.getInstance().saveLockStyle(app, LockManager.STYLE_PATTERN);
        LockManager.getInstance().savePassword(app, "1236");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("password.question", "Pet?")
                .putString("password.answer", "Rex").commit();
        // Lock action 3 is set on a fresh intent, and the screen is built directly instead of
        // being reached through a started activity.
        GestureUnlockActivity pattern = Robolectric.buildActivity(GestureUnlockActivity.class,
                new Intent().putExtra("lock_action", 3)).setup().visible().get();
        pattern.findViewById(R.id.wptextview_forget).performClick();
        assertEquals(ResetPasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The same stored question is then used with the PIN style, so the "forgot" link is
        // checked on the PIN pad as well.
        LockManager.getInstance().saveLockStyle(app, LockManager.STYLE_WP_NUM);
        LockManager.getInstance().savePassword(app, "1234");
        NumLockActivity pin = Robolectric.buildActivity(NumLockActivity.class,
                new Intent().putExtra("lock_action", 3)).setup().visible().get();
        pin.findViewById(R.id.wptextview_forget).performClick();
        assertEquals(ResetPasswordActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
