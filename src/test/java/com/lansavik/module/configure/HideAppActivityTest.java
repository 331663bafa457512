/*
 * Starts the launcher, opens HideAppActivity and waits for its app grid to fill. It then clicks
 * the first app, presses Back and checks through AppListManager that the app is no longer visible.
 */
package com.lansavik.module.configure;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.module.configure.activity.HideAppActivity;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.launcher.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The hide-app screen stores the app chosen on it as hidden when it is left with Back. */
@RunWith(RobolectricTestRunner.class)
public class HideAppActivityTest {

    @Test
    public void backHidesTheChosenApp() throws InterruptedException {
        // the change reloads the home screen that is running
        Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup();
        HideAppActivity screen = Robolectric.buildActivity(HideAppActivity.class).setup().visible().get();
        GridView grid = (GridView) screen.findViewById(R.id.grid_app_list);
        // Runs up to 500 rounds of a 10 ms sleep and a main-looper idle, about five seconds, and
        // ends once the grid has an adapter. The sleep gives other threads time between the idles.
        for (int i = 0; i < 500 && grid.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AppInfo app = (AppInfo) grid.getAdapter().getItem(0);
        // A click with a null view at position 0 and id 0, the same item read just above.
        grid.performItemClick(null, 0, 0);

        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The same bounded wait, this time for the screen to start finishing after Back.
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        assertFalse(AppListManager.getInstance(screen).get(app.packageName).isVisible());
    }
}
