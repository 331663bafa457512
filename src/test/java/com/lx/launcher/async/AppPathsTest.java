package com.lx.launcher.async;

import android.os.Environment;

import com.lx.launcher.db.ThemeStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The application's start sets the older line's folders: its own folder on the storage. */
@RunWith(RobolectricTestRunner.class)
public class AppPathsTest {

    @Test
    public void olderLinePathsLieInItsFolder() {
        String root = Environment.getExternalStorageDirectory() + "/LauncherWP8/";
        assertEquals(root + "cache/appcate.dat", DataPaths.getAppCatePath());
        assertEquals(root + "download/theme/", ThemeStorage.getThemeDir());
    }
}
