/*
 * Drives the old theme store end to end under Robolectric, against the local content server rule.
 * It opens the online page, waits for its list to fill, clicks the first theme and starts the
 * detail activity with the intent that click recorded. It then downloads the theme, applies it and
 * checks the saved theme history. The await helpers alternate idling the main looper with real
 * sleeps, so work finishing off the main thread has time and its posted results run.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.app.common.util.FileStore;
import com.lx.launcher.R;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.setting.model.ThemeItem;

import contentserver.LocalContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static com.lansavik.module.themes.SaveThemeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old theme store against the content server's legacy XML: ThemeMainAct's online list opens a
 * theme's detail, which offers the download; the downloaded theme is applied.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void onlineThemeIsDownloadedAndApplied() throws Exception {
        // Marks the external storage as mounted and registers 10000 blocks, all free and
        // available, for its directory, so storage and free-space checks see media present.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        // setup() runs create, start and resume, so the pages exist before the list inside one of
        // them is looked up.
        ThemeMainAct main = Robolectric.buildActivity(ThemeMainAct.class,
                new Intent().putExtra("page", 1)).setup().get();
        AbsListView grid = awaitList(main.pageViews.get(1));
        // The first row's item is kept so its name can later be compared with the detail screen's
        // title.
        ThemeItem item = (ThemeItem) grid.getAdapter().getItem(0);
        // A null view and id 0 are enough to reach the grid's item click listener for position 0.
        grid.performItemClick(null, 0, 0);
        // Robolectric records the started intent instead of launching it, so the test builds the
        // detail activity from that intent itself.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeOnlineDetailAct.class.getName(), detail.getComponent().getClassName());

        ActivityController<ThemeOnlineDetailAct> controller = Robolectric.buildActivity(ThemeOnlineDetailAct.class, detail).setup();
        ThemeOnlineDetailAct act = controller.get();
        // The theme arrives from the server after setup, so the title and menu are checked only
        // once it is set.
        await(() -> act.theme != null);
        assertEquals(item.name, act.titleBar.getText().toString());
        // a direct download: the bottom bar offers download and comment
        assertEquals(2, act.menuButtons.length);
        // Child 1 of a menu button holds its label text.
        assertEquals(act.getString(R.string.theme_menu_down), ((TextView) act.menuButtons[0].getChildAt(1)).getText().toString());

        act.menuButtons[0].performClick();
        await(() -> DownloadManager.getInstance(act).getTaskState(act.theme.downloadUrl) == 8);
        controller.pause().resume(); // the detail shows Apply once back (or at its next poll)
        await(() -> act.installedTheme != null && act.menuButtons[0].getId() == 0);
        // The same first button now carries the apply action, and its confirmation dialog is
        // answered with OK.
        act.menuButtons[0].performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), act.getString(R.string.ok));
        await(act::isFinishing);
        // Exactly one history entry is expected after one apply.
        assertEquals(1, ((List<?>) FileStore.read(DataPaths.getThemeHistoryPath())).size());
    }

    /**
     * Polls up to 200 times, each round advancing the looper by 20 ms and sleeping 20 ms, which is
     * roughly four seconds of real time; the condition is tested before every round, so a
     * condition already true returns at once.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        // A condition that still fails after the last round fails the test here with a plain
        // assertion error.
        assertTrue(done.getAsBoolean());
    }

    /** Waits for a list inside the page to get rows from the server. */
    static AbsListView awaitList(View page) throws InterruptedException {
        // Keeps waiting while there is no list, no adapter or an empty adapter.
        await(() -> findList(page) != null && findList(page).getAdapter() != null && findList(page).getAdapter().getCount() > 0);
        return findList(page);
    }

    /**
     * Searches depth first, checking the view itself before its children in child order, and
     * returns the first list found.
     */
    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
