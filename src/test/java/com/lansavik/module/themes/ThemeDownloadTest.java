/*
 * Walks a store theme from the top-free list to its detail page, then downloads and applies it.
 * The shared helpers in SaveThemeTest drive this, and LocalContentServer serves the store. The
 * detail menu's menu_down item is selected twice: the first selection downloads the file, and
 * after the menu is prepared again the second applies it. The test then resets the desktop to the
 * default theme and applies the download again from the Local list.
 */
package com.lansavik.module.themes;

import android.app.WallpaperManager;
import android.os.Bundle;
import android.os.Environment;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.manager.ThemeManager;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.themes.ThemeService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A free theme of the store's top-free page downloads into the theme folder and applies: its wallpaper is set and the
 * tiles take its colour. From Local it opens as a local theme and applies again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeDownloadTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void freeThemeDownloadsAndApplies() throws Exception {
        SaveThemeTest.showDesktop();
        // Registers StatFs figures of 100000 blocks for external storage, so storage queries on
        // that directory report room for the download.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ThemesActivity store = Robolectric.buildActivity(ThemesActivity.class).setup().visible().get();
        // Page 2 is the top-free page. Settling lets its list load before item 0 is clicked with a
        // null view.
        store.setCurrentPage(2, false);
        settle();
        ((AbsThemeListFragment) store.getPage(2)).onItemClick(null, 0);
        ThemeDetailPageActivity detail = Robolectric.buildActivity(ThemeDetailPageActivity.class,
                shadowOf(store).getNextStartedActivity()).setup().visible().get();
        settle();

        WpMenu menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_down));
        settle();
        File file = new File(ThemeStorage.themeDir, "Forest Green.anall");
        assertTrue(file.length() > 0);

        // Preparing the menu again lets it reflect the finished download, so the same item id now
        // applies the theme.
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_down));
        settle();
        assertTrue(ThemeManager.getInstance().isApplying(detail, file.getPath()));
        // Only the low 24 bits of the wallpaper's top-left pixel are compared, which ignores
        // alpha.
        assertEquals(0x14502a, shadowOf(WallpaperManager.getInstance(detail)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .getPixel(0, 0) & 0xffffff);
        assertTrue(SaveThemeTest.tiles(0xff2e9e4f) > 0);

        // The default theme's tiles are blue; Local lists the download, and it opens and applies as a local theme
        ServiceLocator.getModule("themes", ThemeService.class).applyDefaultTheme(detail);
        // With no tile in the downloaded colour after the reset, the final count shows the reapply
        // itself brought that colour back.
        assertEquals(0, SaveThemeTest.tiles(0xff2e9e4f));
        CommonActivity local = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), LocalThemeFragment.class.getName(), new Bundle())).setup().get();
        settle();
        ((LocalThemeFragment) local.getSupportFragmentManager().getFragments().get(0)).onThemeClicked(1);
        SaveThemeTest.applyLocal(shadowOf(local).getNextStartedActivity());
        assertTrue(SaveThemeTest.tiles(0xff2e9e4f) > 0);
    }
}
