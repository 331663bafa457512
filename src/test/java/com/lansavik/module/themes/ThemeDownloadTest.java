package com.lansavik.module.themes;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.LocalServer;
import com.lansavik.module.themes.manager.ThemeManager;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.theme.model.ThemeEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.lansavik.module.themes.SaveThemeTest.click;
import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A free store theme downloads into the theme folder, is listed under Local as a download, and applies. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ThemeDownloadTest {
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void storeThemeDownloadsToLocalAndApplies() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream theme = new DataOutputStream(bytes);
        theme.writeLong(0);
        theme.writeInt(12);
        theme.writeInt(0);
        theme.writeUTF("lake");
        for (int block = 0; block < 5; block++) {
            theme.writeInt(0);
        }
        server = new LocalServer(path -> path.startsWith("/f/") ? bytes.toByteArray()
                : (path.contains("themes/download") ? "{\"status\":1,\"data\":\"http://themes.example/f/5.anall\"}"
                : path.contains("themes/detail") ? "{\"status\":1,\"data\":{\"id\":5,\"name\":\"Lake\",\"price\":0}}"
                : "{\"status\":1}").getBytes(StandardCharsets.UTF_8));
        ThemeEntry entry = new ThemeEntry();
        entry.setSubId(5);
        entry.setThemeId(5);
        entry.setName("Lake");
        ThemeDetailPageActivity detail = Robolectric.buildActivity(ThemeDetailPageActivity.class,
                new Intent().putExtra("detail", entry)).setup().visible().get();
        settle();
        WpMenu menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_down));
        // On mobile data the store asks first.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), detail.getString(R.string.download_action_continue));
        settle();
        File file = new File(ThemeStorage.themeDir, "Lake.anall");
        assertEquals(bytes.size(), file.length());

        menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_down));
        settle();
        assertTrue(ThemeManager.getInstance().isApplying(detail, file.getPath()));

        CommonActivity local = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), LocalThemeFragment.class.getName(), new Bundle())).setup().get();
        settle();
        ((LocalThemeFragment) local.getSupportFragmentManager().getFragments().get(0)).onThemeClicked(1);
        Intent opened = shadowOf(local).getNextStartedActivity();
        assertEquals(5, ((ThemeEntry) opened.getSerializableExtra("detail")).getThemeId());
    }
}
