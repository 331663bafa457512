/*
 * Drives the online font screen against a local content server. The fragment is opened inside
 * CommonActivity, and the stub font's tile is checked for size and for its download label. A first
 * tap downloads the font file. A second tap opens a dialog whose apply button stores the font path
 * in the lock configuration and changes the shared typeface. Both taps go straight to onItemClick
 * at position 0, the tile checked by name.
 */
package com.lansavik.module.fontmarket.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.font.FontManager;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.configure.LockConfig;
import com.lx.launcher.R;
import com.xinmei365.fontsdk.FontCenter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.click;
import static com.lansavik.module.themes.SaveThemeTest.settle;
import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * The online font tab shows the server's fonts as tiles (name, state, action); a tap downloads
 * one, the next applies it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OnlineFontTest {
    /**
     * Serves the stub data that the font list and the download read, for the length of the test.
     */
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void onlineFontDownloadsAndIsApplied() throws Exception {
        // Mounted external storage with 10000 free blocks registered lets the download write its
        // file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
        CommonActivity screen = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), OnlineFontFragment.class.getName(), new Bundle()))
                .setup().visible().get();
        settle();
        OnlineFontFragment fragment = (OnlineFontFragment) screen.getSupportFragmentManager().getFragments().get(0);
        View tile = (View) withText(screen.getWindow().getDecorView(), "Mono Slant").getParent();
        // A height above zero shows the tile has been laid out, not only created.
        assertTrue(tile.getHeight() > 0);
        assertNotNull(withText(tile, screen.getString(R.string.download_action_download)));

        fragment.onItemClick(null, 0);
        settle();
        File file = new File(FontCenter.getFontDir(), "Mono Slant.ttf");
        // The saved file is named after the font plus .ttf and must be as long as the served stub
        // file.
        assertEquals(new File("stubs/server/data/fonts/mono-oblique.ttf").length(), file.length());
        assertNotNull(withText(tile, screen.getString(R.string.global_apply)));

        Typeface before = FontManager.getInstance().getTypeface();
        fragment.onItemClick(null, 0);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(R.string.global_apply));
        assertEquals(file.getPath(), ServiceLocator.getModule("configure", LockConfig.class).getFontPath());
        // assertNotSame compares references, so a new Typeface object must have been set.
        assertNotSame(before, FontManager.getInstance().getTypeface());
    }
}
