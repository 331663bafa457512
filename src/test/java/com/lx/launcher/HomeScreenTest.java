/*
 * Tests the launcher's home screen on a fake device. The helpers register launcher apps with the
 * shadow package manager, wait for the worker results to reach the main looper, tap a view through
 * the window, and collect cell titles or visible texts. The test checks the tile order, that
 * tapping the Phone tile starts the dialer activity, that the menu key shows the add-cell entry in
 * the flow panel, and that screen 1 lists the installed apps.
 */
package com.lx.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.CellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen on a device with a dialer, messaging, browser and settings app: the default
 * tiles come from the launcher database, a tap on an app tile starts its app, the menu key opens
 * the flow panel and the second screen lists the installed apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeScreenTest {

    @Test
    public void homeScreen() throws Exception {
        install("com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone");
        install("com.android.mms", "com.android.mms.ui.ConversationList", "Messages");
        install("com.android.browser", "com.android.browser.BrowserActivity", "Browser");
        // The apps must be installed before the launcher is built, so its first load sees them.
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        settle();

        List<String> titles = new ArrayList<>();
        View phone = cells(launcher.getCellLayout(), "Phone", titles);
        // This is the exact order of the cell layout's children, which the titles list collects in
        // child order.
        assertEquals("[Phone, Messages, Weather, Browser, Settings, Clock, Photos, Torch, Cleaner]",
                titles.toString());

        tap(launcher, phone);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.android.dialer/com.android.dialer.DialtactsActivity",
                started.getComponent().flattenToString());

        // A full down and up pair is sent, as a key press gives it.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle();
        List<String> panel = new ArrayList<>();
        texts(launcher.findViewById(com.lansavik.module.launcher.R.id.flow_panel), panel);
        assertTrue(panel.toString(), panel.contains(launcher.getString(
                com.lansavik.module.launcher.R.string.launcher_menu_add_cell)));

        // Back closes the flow panel before the test moves to screen 1.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        launcher.getWorkspace().setCurrentScreen(1, false);
        settle();
        List<String> apps = new ArrayList<>();
        texts(launcher.findViewById(com.lansavik.module.launcher.R.id.launcher_screen_apps_root), apps);
        assertTrue(apps.toString(), apps.containsAll(java.util.Arrays.asList("Browser", "Messages", "Phone")));
    }

    /** A tap in the middle of the view, through the window as a finger gives it. */
    static void tap(WpLauncher launcher, View view) throws InterruptedException {
        // The window location plus half the size gives the centre in window coordinates. The touch
        // goes to the decor view so it passes through the whole dispatch chain.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View decor = launcher.getWindow().getDecorView();
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event shares the down time t and comes 50 ms later, forming one short tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /**
     * The label is set on both the application and the activity. The exported activity with a
     * MAIN/LAUNCHER filter is what a launcher query for home-screen apps matches.
     */
    public static void install(String pkg, String cls, String label) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        pm.installPackage(info);
        ComponentName component = new ComponentName(pkg, cls);
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.exported = true;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** The model loads on a worker thread and posts its result to the main looper. */
    static void settle() throws InterruptedException {
        // This first runs tasks due within 2 s of looper time, then makes 30 rounds of a 100 ms
        // real sleep and an idle, about 3 s in all, so posts from other threads get run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /**
     * Every child must be a CellView or the cast throws. Every title is added in child order. The
     * last child whose title matches is returned, or null if none matches.
     */
    static View cells(ViewGroup layout, String wanted, List<String> titles) {
        View found = null;
        for (int i = 0; i < layout.getChildCount(); i++) {
            CellView cell = (CellView) layout.getChildAt(i);
            titles.add(cell.getCellItem().getTitle());
            if (wanted.equals(cell.getCellItem().getTitle())) {
                found = cell;
            }
        }
        return found;
    }

    /**
     * A null or hidden view skips its whole subtree. The texts are added depth first, in child
     * order.
     */
    static void texts(View view, List<String> out) {
        if (view == null || !view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
