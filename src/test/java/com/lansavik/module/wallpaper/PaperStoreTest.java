package com.lansavik.module.wallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.LocalServer;
import com.lansavik.module.wallpaper.activity.PaperDetailActivity;
import com.lansavik.modules.wallpaper.PaperStorage;
import com.lansavik.modules.wallpaper.model.PaperInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** A free paper of the store downloads into the paper folder, which the local paper list reads. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PaperStoreTest {
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void freePaperDownloadsIntoThePaperFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server = new LocalServer(path -> path.contains("papers/download")
                ? ("{\"status\":1,\"data\":\"http://papers.example/files/lake.png\"}").getBytes(StandardCharsets.UTF_8)
                : png.toByteArray());

        PaperInfo paper = new PaperInfo();
        paper.setId(7);
        paper.setName("lake.png");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PaperDetailActivity.start(from, paper, 122, null);
        PaperDetailActivity detail = Robolectric.buildActivity(PaperDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().visible().get();
        assertFalse(detail.isFinishing());

        WpMenu menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_download_paper));
        settle();
        settle();
        assertEquals(png.size(), new File(PaperStorage.paperDir, "lake.png").length());
    }
}
