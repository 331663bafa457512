/*
 * Tests downloading one free paper and setting it as the wallpaper, with the content server rule
 * running around the test. The static helper opens the paper's detail screen from a plain activity
 * and selects the download menu item, and the test then checks the file and the wallpaper. The
 * test selects the same download item a second time and expects the system wallpaper's pixel at
 * (1, 1) to be 0xff4aa35a.
 */
package com.lansavik.module.wallpaper;

import android.app.Activity;
import android.app.WallpaperManager;
import android.os.Environment;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.module.appstore.R;
import com.lansavik.module.wallpaper.activity.PaperDetailActivity;
import com.lansavik.modules.wallpaper.PaperStorage;
import com.lansavik.modules.wallpaper.model.PaperInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A free paper of the store downloads into the paper folder, which the local paper list reads, and is set as the wallpaper. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaperStoreTest {
    /**
     * JUnit needs rule fields to be public, and it wraps each test method with this rule.
     */
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void freePaperDownloadsAndIsSetAsTheWallpaper() throws Exception {
        PaperDetailActivity detail = downloadHills();
        assertTrue(new File(PaperStorage.paperDir, "hills.png").length() > 0);

        WpMenu menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        // This is the second selection of the download item, after the paper file is already
        // written by the helper.
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_download_paper));
        settle();
        assertEquals(0xff4aa35a, shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM).getPixel(1, 1));
    }

    /** Opens the free paper "hills.png" of the store and downloads it with the detail screen's menu. */
    public static PaperDetailActivity downloadHills() throws Exception {
        // The shadowed storage state reports mounted, so the app's code sees storage as ready to
        // write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PaperInfo paper = new PaperInfo();
        paper.setId(102);
        paper.setName("hills.png");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Under Robolectric this start is only recorded, so the started intent is read back on the
        // next line to build the screen.
        PaperDetailActivity.start(from, paper, 122, null);
        PaperDetailActivity detail = Robolectric.buildActivity(PaperDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().visible().get();
        // The screen must have accepted the intent's paper and not closed itself.
        assertFalse(detail.isFinishing());

        // Create and prepare run before the item is selected, in the order a shown menu goes
        // through them.
        WpMenu menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_download_paper));
        // Callers read the downloaded file right after this returns, so both settle calls come
        // first.
        settle();
        settle();
        return detail;
    }
}
