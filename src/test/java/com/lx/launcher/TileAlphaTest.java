/*
 * Sets the tile background alpha in the configure module and refreshes the launcher through the
 * launcher bridge. It then checks that the Phone tile's background has the new alpha and the same
 * RGB as its stored colour. It uses settle() and cells() from HomeScreenTest and finds both
 * modules by name through ServiceLocator.
 */
package com.lx.launcher;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.launcher.LauncherBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

/** The tiles' background transparency setting reaches the tiles that follow it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TileAlphaTest {

    @Test
    public void backgroundTransparencySettingReachesTheTiles() throws Exception {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        HomeScreenTest.settle();
        CellView phone = (CellView) HomeScreenTest.cells(launcher.getCellLayout(), "Phone", new ArrayList<String>());
        // Before the change the tile's colour is fully opaque.
        assertEquals(255, Color.alpha(((ColorDrawable) phone.getBackground()).getColor()));

        ServiceLocator.getModule("configure", LockConfig.class).setCellBackgroundAlpha(100);
        // Storing the value alone is not what is checked; refresh is called so that the launcher
        // applies it before the tiles are read again.
        ServiceLocator.getModule("launcher", LauncherBridge.class).refresh(launcher);
        HomeScreenTest.settle();

        // The tile is looked up again in case the refresh replaced the view.
        phone = (CellView) HomeScreenTest.cells(launcher.getCellLayout(), "Phone", new ArrayList<String>());
        int shown = ((ColorDrawable) phone.getBackground()).getColor();
        assertEquals(100, Color.alpha(shown));
        // Masking with 0xffffff drops the alpha byte. For example, a back colour of 0xff1ba1e2 has
        // to show as 0x641ba1e2, since 100 is 0x64.
        assertEquals(phone.getCellItem().getBackColor() & 0xffffff, shown & 0xffffff);
    }
}
