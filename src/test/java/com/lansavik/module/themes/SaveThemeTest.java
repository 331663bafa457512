/*
 * Starts the launcher's home screen, saves it as a theme through the save fragment's menu, and
 * checks the written .anall file two ways. The registered ThemeParser reads its name, and a
 * DataInputStream walks its fields. The test then changes the desktop, reapplies the saved theme
 * from the Local list, and compares tile colour counts. The static helpers are shared with the
 * other theme tests. Menu actions always run create, prepare and item-selected on a fresh WpMenu,
 * in that order, as the activity's own menu would. The qualifiers fix the screen at 360 by 640 dp
 * and xhdpi, so layouts and tile counts match from run to run.
 */
package com.lansavik.module.themes;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.themeparser.ThemeParser;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saving the desktop as a theme writes a theme file into the theme folder, which the Local list
 * shows and opens as a local theme; applying it brings back its colour and tiles. A
 * store theme downloads into that same folder. Sharing before login offers to log in, or not now.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveThemeTest {

    @Test
    public void savedDesktopIsListedUnderLocal() throws Exception {
        showDesktop();
        // The theme colour is set before counting, so `tiles` records how many tiles show it now.
        // That number is what the reapplied theme must restore.
        ColorUtils.getInstance().setThemeColor(0xffa4c400);
        int tiles = tiles(0xffa4c400);

        // CommonActivity hosts the fragment whose class name is passed in its intent. Here that is
        // the save screen.
        CommonActivity save = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), SaveThemeFragment.class.getName(), new Bundle())).setup().get();
        save(save, "MyDesk");
        assertTrue(save.isFinishing());

        // A saved theme is stored in ThemeStorage.themeDir under its name plus ".anall".
        File file = new File(ThemeStorage.themeDir, "MyDesk.anall");
        ThemeParser parser = ServiceLocator.getModule("themeParsers", ThemeParser.class);
        assertEquals("MyDesk", parser.parse(file.getPath()).getName());
        // The file is read in this order: a long equal to the file's length, then the int 12, one
        // int skipped, and a UTF string. Next come four blocks, each skipped by reading its int
        // length and skipping that many bytes. Then follow the theme colour, one skipped int, and
        // 9. Any change to the writer's field order breaks these reads.
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        assertEquals(file.length(), in.readLong());
        assertEquals(12, in.readInt());
        in.readInt();
        in.readUTF();
        for (int block = 0; block < 4; block++) {
            in.skipBytes(in.readInt());
        }
        assertEquals(0xffa4c400, in.readInt());
        in.readInt();
        assertEquals(9, in.readInt());
        in.close();

        CommonActivity local = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), LocalThemeFragment.class.getName(), new Bundle())).setup().get();
        settle();
        // The list fragment is taken as the first fragment in the activity's support fragment
        // manager.
        LocalThemeFragment fragment = (LocalThemeFragment) local.getSupportFragmentManager().getFragments().get(0);
        // The default theme, and a tile given its own colour; the saved theme brings back its colour and tiles
        ServiceLocator.getModule("themes", ThemeService.class).applyDefaultTheme(local);
        CellItem tile = ((CellView) WpLauncher.getInstance().getCellLayout().getChildAt(0)).getCellItem();
        // Hiding the first tile and giving it another colour, then storing it through updateItem,
        // puts the change into the cell store. Applying the saved theme must undo it.
        tile.setVisible(false);
        tile.setBackColor(0xffe51400);
        ServiceLocator.getModule("launcher", LauncherBridge.class).getCellStore().updateItem(tile);
        // Clicking the entry at position 1 starts the local detail activity. Its intent is taken
        // from the shadow and passed to applyLocal.
        fragment.onThemeClicked(1);
        applyLocal(shadowOf(local).getNextStartedActivity());
        assertEquals(tiles, tiles(0xffa4c400));

        ThemeEntry entry = new ThemeEntry();
        entry.setName("Blue");
        // The download path for a store entry named Blue lies in the same folder, with the same
        // naming, as a saved theme.
        assertEquals(new File(ThemeStorage.themeDir, "Blue.anall").getPath(), DownloadHelper.getSavePath(entry));
    }

    @Test
    public void sharingBeforeLoginOffersLoginOrNotNow() throws Exception {
        CommonActivity save = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), SaveThemeFragment.class.getName(), new Bundle())).setup().get();
        ((EditText) save.findViewById(R.id.edit_theme_name)).setText("Shared");
        WpMenu menu = new WpMenu(save);
        save.onWpMenuCreate(menu);
        save.onWpMenuPrepare(menu);
        save.onWpMenuItemSelected(menu.findItem(R.id.menu_save_share));
        // No login happens in this test, so choosing share must bring up a dialog with a "Not now"
        // choice.
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Not now"));
    }

    /** The home screen with its default tiles, on mounted storage. */
    public static void showDesktop() throws InterruptedException {
        // External storage is reported as mounted before the launcher starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().visible();
        settle();
    }

    /** Saves the theme under the name, as the save screen's menu does. */
    public static void save(CommonActivity screen, String name) throws InterruptedException {
        // Idling first runs work posted during setup, so the name field exists and is settled
        // before the name is typed.
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.edit_theme_name)).setText(name);
        WpMenu menu = new WpMenu(screen);
        screen.onWpMenuCreate(menu);
        screen.onWpMenuPrepare(menu);
        screen.onWpMenuItemSelected(menu.findItem(R.id.menu_save));
        settle();
    }

    /** Opens the local theme detail that the intent starts and applies the theme with its menu. */
    public static void applyLocal(Intent opened) throws InterruptedException {
        // Checks that the intent targets the detail activity before building that activity from
        // it.
        assertEquals(ThemeLocalDetailActivity.class.getName(), opened.getComponent().getClassName());
        ThemeLocalDetailActivity detail = Robolectric.buildActivity(ThemeLocalDetailActivity.class, opened)
                .setup().visible().get();
        WpMenu menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_apply));
        settle();
    }

    /** How many tiles of the home screen show the colour. */
    public static int tiles(int color) {
        int count = 0;
        android.view.ViewGroup cells = WpLauncher.getInstance().getCellLayout();
        for (int i = 0; i < cells.getChildCount(); i++) {
            Drawable background = cells.getChildAt(i).getBackground();
            // Only ColorDrawable backgrounds count, and only their low 24 bits are compared, so
            // alpha is ignored. For example, 0x80a4c400 counts as a match for 0xffa4c400.
            if (background instanceof ColorDrawable && (((ColorDrawable) background).getColor() & 0xffffff) == (color & 0xffffff)) {
                count++;
            }
        }
        return count;
    }

    /**
     * First advances the main looper's clock by two seconds. Then it runs 20 rounds of a 100 ms
     * real sleep plus an idle, about two seconds in all, so other threads can finish and post
     * their results.
     */
    public static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Clicks the buttons under the view that show the text. */
    public static void click(android.view.View view, String text) {
        // Matching is exact on the button text, and the walk goes through every descendant. Each
        // Button showing that text is clicked, not only the first one found.
        if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                click(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
