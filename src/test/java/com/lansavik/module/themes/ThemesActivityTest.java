/*
 * Robolectric tests of the theme store and of the download manager it reaches, run on an emulated
 * 360x640 dp xhdpi screen. Each test builds an activity through its full lifecycle and then drains
 * the main looper so that posted work has run. Menus are driven by hand: a fresh WpMenu is passed
 * to create, then prepare, then item selection, in that order. Navigation is followed by reading
 * the next started intent from the activity's shadow. One test adds a fake theme package to the
 * package manager before opening the store, and another queues a real download task aimed at a
 * closed local port.
 */
package com.lansavik.module.themes;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.module.download.DownloadManagerActivity;
import com.lansavik.module.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;

import z.hol.model.SimpleFile;
import z.hol.net.download.file.FileDownloadManager;

import static com.lansavik.testing.Views.find;
import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The theme store, a pager screen: its pages get the room below the tabs, and its menu is the
 * shown page's, down to the download manager's settings; a manager opened for one kind lists only its downloads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemesActivityTest {

    /**
     * Builds, sets up and shows the store, then idles the main looper once so that work the pages
     * post during setup has run before callers read views.
     */
    private ThemesActivity open() {
        ThemesActivity activity = Robolectric.buildActivity(ThemesActivity.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void localPageLaysOutItsRowsBelowTheTabs() {
        ThemesActivity activity = open();
        // Page 0 is the local page. Its view must already have a height, which it would not have
        // if it got no room below the tabs.
        View page = activity.getPage(0).getView();
        RecyclerView list = find(page, RecyclerView.class);
        assertTrue(page.getHeight() > 0);
        assertTrue("the default theme is listed", list.getChildCount() > 0);
        assertTrue(list.getChildAt(0).getHeight() > 0);
    }

    @Test
    public void installedThemeIsListedBesideAnEmptyThemeFolder() throws Exception {
        // External storage is marked mounted before the theme folder is touched, so the folder
        // path can be created and listed in the emulated environment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(com.lansavik.modules.theme.ThemeStorage.themeDir);
        folder.mkdirs();
        // Files left by earlier tests are deleted, so the list can hold only the default theme and
        // the package registered below.
        for (File left : folder.listFiles()) {
            left.delete();
        }
        // A fake package resolvable for the theme-package action. It carries a THEME_NAME metadata
        // entry and an application data dir, so package manager queries for that action return it.
        ResolveInfo theme = new ResolveInfo();
        theme.activityInfo = new ActivityInfo();
        theme.activityInfo.packageName = "com.example.theme.blue";
        theme.activityInfo.name = "com.example.theme.blue.Theme";
        theme.activityInfo.applicationInfo = new ApplicationInfo();
        theme.activityInfo.applicationInfo.dataDir = "/data/data/com.example.theme.blue";
        theme.activityInfo.applicationInfo.metaData = new Bundle();
        theme.activityInfo.applicationInfo.metaData.putString("THEME_NAME", "Blue");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("wp.intent.action.THEME_PACKAGE"), theme);

        RecyclerView list = find(open().getPage(0).getView(), RecyclerView.class);
        // The list may fill after open() returns, so this polls up to 200 rounds of a 25 ms sleep
        // plus a looper drain, about 5 seconds. It stops once an adapter exists with at least two
        // items.
        for (int i = 0; i < 200 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // Exactly 2 rows: one for the default theme and one for the single registered package. A
        // leftover file in the folder could add more.
        assertEquals("the default theme and the installed one", 2, list.getAdapter().getItemCount());
    }

    @Test
    public void menuItemActsOnTheShownPageOnly() {
        ThemesActivity activity = open();
        // Page 1 is made current without animation, and the looper is drained so that the menu
        // prepared next belongs to that page.
        activity.setCurrentPage(1, false);
        ShadowLooper.idleMainLooper();
        WpMenu menu = new WpMenu(activity);
        activity.onWpMenuCreate(menu);
        // Prepare runs after create, with page 1 current, so items owned by page 0, such as
        // menu_save, must be absent.
        activity.onWpMenuPrepare(menu);
        assertNull("the local page's items are not shown", menu.findItem(R.id.menu_save));

        activity.onWpMenuItemSelected(menu.findItem(R.id.menu_download_manager));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        // Only the part after the last dot is compared, since getShortClassName may return a name
        // relative to the package, starting with a dot.
        assertEquals("DownloadManagerActivity", started.getComponent().getShortClassName()
                .substring(started.getComponent().getShortClassName().lastIndexOf('.') + 1));
        // A second started intent would mean another page also handled the same item.
        assertNull("the page beside it does not open the manager again",
                shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void downloadSettingsAreTitledByWhatTheyHold() {
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class).setup().visible().get();
        // Page 1 of the manager is made current before the menu is built, so prepare offers that
        // page's settings item.
        manager.setCurrentPage(1, false);
        ShadowLooper.idleMainLooper();
        WpMenu menu = new WpMenu(manager);
        manager.onWpMenuCreate(menu);
        manager.onWpMenuPrepare(menu);
        manager.onWpMenuItemSelected(menu.findItem(R.id.menu_download_setting));
        Intent started = shadowOf(manager).getNextStartedActivity();
        // The settings screen is a CommonActivity built from the intent the item started. Its
        // whole decor view is searched for the title and for the Wi-Fi option text.
        View settings = Robolectric.buildActivity(CommonActivity.class, started).setup().visible().get()
                .getWindow().getDecorView();
        assertNotNull(withText(settings, "Download settings"));
        assertNotNull(withText(settings, "Download on Wi-Fi"));
    }

    @Test
    public void wallpaperDownloadsListNoAppDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The manager is launched through the application with kind 122, then rebuilt from that
        // started intent so it gets the same extras.
        DownloadManagerActivity.launch(app, 122);
        DownloadManagerActivity manager = Robolectric.buildActivity(DownloadManagerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        // Port 0 on loopback binds a free port, and closing the socket at once leaves a port that
        // refuses connections, so the download fails fast without touching any real host.
        ServerSocket refused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        refused.close();
        SimpleFile file = new SimpleFile();
        file.setSubId(1);
        // The task's type is 124 while the manager was opened for 122, so the manager's running
        // list must stay empty.
        file.setType(124);
        file.setName("app1");
        file.setUrl("http://127.0.0.1:" + refused.getLocalPort() + "/app.apk");
        file.setFileSavePath(new File(app.getFilesDir(), "app1.apk").getPath());
        FileDownloadManager downloads = FileDownloadManager.getInstance(app);
        long task = downloads.addTask(file);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.getTaskLists().getRunningTasks().isEmpty());
        // Cancelling afterwards leaves no task in the shared FileDownloadManager instance for
        // later tests.
        downloads.cancelTask(task);
    }
}
