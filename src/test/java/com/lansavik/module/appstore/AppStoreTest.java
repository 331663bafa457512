/*
 * Drives the app store's screens under Robolectric against a local content server. The recommended
 * page lists a served app, and the home screen's menu starts the store. The games category shows
 * its games page and menu, and a pull at a category's end loads more rows. Tapping an app
 * downloads it once through FileDownloadManager. settle, taken from SaveThemeTest, is called after
 * screens start and after actions that load data.
 */
package com.lansavik.module.appstore;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.module.appstore.activity.AppStoreActivity;
import com.lansavik.module.appstore.activity.CategoryAppsActivity;
import com.lansavik.module.appstore.fragment.GameRecFragment;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.category.Category;
import com.lansavik.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import contentserver.LocalContentServer;

import z.hol.net.download.file.FileDownloadManager;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static com.lansavik.testing.Views.tap;
import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app store: reached from the home screen's menu, its games entry, its menu and its downloads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStoreTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void recommendedPageListsTheServersAppsBelowTheTabs() throws Exception {
        // setup runs create, start and resume, and visible attaches the window so views get laid
        // out.
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().visible().get();
        settle();
        View page = store.getPage(0).getView();
        assertNotNull(withText(page, "Weather Now"));
        // The list must sit at the very top of its page, with nothing above it pushing it down.
        assertEquals(0, page.findViewById(R.id.list).getTop());
    }

    @Test
    public void homeMenuOpensTheStore() {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        // Two seconds of main-looper time let the launcher's delayed start-up work run before the
        // keys arrive.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A down and an up of the Menu key make one full press.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        withText(launcher.findViewById(com.lansavik.module.launcher.R.id.flow_panel),
                launcher.getString(R.string.app_store_main_title)).performClick();
        // The click only requests the start. The shadow records the intent, which is read back
        // here by its component class name.
        assertEquals(AppStoreActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gamesEntryShowsTheGamesPageAndDownloadsOpensTheManager() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the name is set, to the games string, and the activity picks the games page from
        // that alone.
        Category games = new Category();
        games.setName(app.getString(R.string.app_store_game));
        CategoryAppsActivity activity = Robolectric.buildActivity(CategoryAppsActivity.class,
                new Intent(app, CategoryAppsActivity.class).putExtra("com.lansavik.module.appstore.category", games))
                .setup().get();
        assertTrue(activity.getPage(0) instanceof GameRecFragment);

        // The menu is built and filled directly through the activity's callback, with no key
        // press.
        WpMenu menu = new WpMenu(activity);
        activity.onWpMenuCreate(menu);
        activity.onWpMenuItemSelected(menu.findItem(R.id.menu_download_manager));
        assertEquals("com.lansavik.module.download.DownloadManagerActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryPulledUpAtItsEndLoadsTheNextPage() throws Exception {
        // Tab-separated columns of the served apps table; each row below fills them in the same
        // order.
        String header = "id\tname\tpackage\tcategory\tslot\tdownloads\tdate\tcolor\tversion\tscore\tintro\n";
        StringBuilder rows = new StringBuilder(header);
        for (int i = 10; i < 30; i++) {
            // Twenty rows, with i running from 10 to 29, giving ids 910 to 929 and category 31,
            // the id given to the Tools category below.
            rows.append("9" + i + "\tTool " + i + "\tcom.example.tool" + i + "\t31\t\t10\t2026-01-01\t2b8cc4\t1\t3\tA tool.\n");
        }
        // The server is restarted with these rows as its apps data.
        server.restartReplacing("apps", header, rows.toString());
        Category tools = new Category();
        tools.setId(31);
        tools.setTitle("Tools");
        CategoryAppsActivity activity = Robolectric.buildActivity(CategoryAppsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryAppsActivity.class)
                        .putExtra("com.lansavik.module.appstore.category", tools)).setup().visible().get();
        settle();
        PullToRefreshRecyclerView pull = Views.find(activity.getPage(0).getView(), PullToRefreshRecyclerView.class);
        RecyclerView list = pull.getRefreshableView();
        // Scrolls toward the list's end so the pull starts there.
        list.scrollToPosition(20);
        ShadowLooper.idleMainLooper();
        long now = SystemClock.uptimeMillis();
        // Starts one pixel above the bottom edge. The gesture then moves to half that height and
        // ends at y 1, so for a view 640 high it goes 639, 319, 1: an upward pull across nearly
        // the whole view.
        int bottom = pull.getHeight() - 1;
        // All three events share one down time, with event times 10 ms apart, so they read as a
        // single gesture.
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, bottom, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 10, bottom / 2, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, 1, 0));
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
    }

    @Test
    public void appNotInstalledIsDownloadedOnceThroughTheManager() throws Exception {
        // Mounted external storage and registered StatFs counts give the download a place to write
        // and room to write in.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        AppStoreActivity store = Robolectric.buildActivity(AppStoreActivity.class).setup().visible().get();
        settle();
        tap(store.getPage(0).getView(), "Weather Now");
        FileDownloadManager manager = FileDownloadManager.getInstance(store);
        long taskId = manager.getTaskIdWithSubId(301, 124);
        // Polls at most 100 times, 50 ms apart, so about five seconds, and stops once the task
        // reports complete. If it never does, the assertion after the second tap fails.
        for (int i = 0; i < 100 && manager.getTaskState(taskId) != FileDownloadManager.STATE_COMPLETE; i++) {
            Thread.sleep(50);
        }
        tap(store.getPage(0).getView(), "Weather Now"); // a second tap downloads nothing
        assertEquals(FileDownloadManager.STATE_COMPLETE, manager.getTaskState(taskId));
        // After the second tap, the latest toast must carry the completed-download text, read from
        // its text view.
        assertEquals(store.getString(R.string.download_state_completed),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
