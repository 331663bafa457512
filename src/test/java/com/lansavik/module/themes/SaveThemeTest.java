package com.lansavik.module.themes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.EditText;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.download.helper.DownloadHelper;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.themeparser.ThemeParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Saving the desktop as a theme writes a theme file into the theme folder, which the Local list
 * shows and opens as a local theme; a store theme downloads into that same folder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SaveThemeTest {

    @Test
    public void savedDesktopIsListedUnderLocal() throws Exception {
        showDesktop();
        ColorUtils.getInstance().setThemeColor(0xffa4c400);

        CommonActivity save = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), SaveThemeFragment.class.getName(), new Bundle())).setup().get();
        save(save, "MyDesk");
        assertTrue(save.isFinishing());

        File file = new File(ThemeStorage.themeDir, "MyDesk.anall");
        ThemeParser parser = ServiceLocator.getModule("themeParsers", ThemeParser.class);
        assertEquals("MyDesk", parser.parse(file.getPath()).getName());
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
        LocalThemeFragment fragment = (LocalThemeFragment) local.getSupportFragmentManager().getFragments().get(0);
        fragment.onThemeClicked(1);
        assertEquals(ThemeLocalDetailActivity.class.getName(),
                shadowOf(local).getNextStartedActivity().getComponent().getClassName());

        ThemeEntry entry = new ThemeEntry();
        entry.setName("Blue");
        assertEquals(new File(ThemeStorage.themeDir, "Blue.anall").getPath(), DownloadHelper.getSavePath(entry));
    }

    /** The home screen with its default tiles, on mounted storage. */
    public static void showDesktop() throws InterruptedException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().visible();
        settle();
    }

    /** Saves the theme under the name, as the save screen's menu does. */
    public static void save(CommonActivity screen, String name) throws InterruptedException {
        ShadowLooper.idleMainLooper();
        ((EditText) screen.findViewById(R.id.edit_theme_name)).setText(name);
        WpMenu menu = new WpMenu(screen);
        screen.onWpMenuCreate(menu);
        screen.onWpMenuPrepare(menu);
        screen.onWpMenuItemSelected(menu.findItem(R.id.menu_save));
        settle();
    }

    public static void settle() throws InterruptedException {
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Clicks the buttons under the view that show the text. */
    public static void click(android.view.View view, String text) {
        if (view instanceof android.widget.Button && text.equals(((android.widget.Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                click(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
