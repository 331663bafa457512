package com.lansavik.module.iconstore;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.iconstore.service.IconStoreService;
import com.lansavik.module.store.LocalServer;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.iconstore.IconStoreApi;
import com.lx.launcher.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The icon picker shows the store's icons, then an installed pack's; the tapped icon is picked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IconPickTest {
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void iconOfAnInstalledPackIsPickedForATile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new LocalServer(path -> path.contains("icons/list")
                ? "{\"status\":1,\"data\":[{\"id\":1,\"name\":\"web\",\"icon_url\":\"http://icons.example/web.png\"}]}"
                .getBytes(StandardCharsets.UTF_8) : null);
        IconPackage pack = new IconPackage();
        pack.packageId = 3;
        pack.name = "Round";
        File zip = IconStore.getPackageFile(pack);
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("clock.png"));
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        IconStoreService icons = (IconStoreService) ServiceLocator.getModule("icon_store", IconStoreApi.class);
        icons.getIconStore().installPackage(pack);

        List<Object> picked = new ArrayList<>();
        icons.pickIcon(RuntimeEnvironment.getApplication()).subscribe(picked::add);
        IconSelectActivity select = Robolectric.buildActivity(IconSelectActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        settle();
        IconPackageTabFragment tabs = (IconPackageTabFragment) select.getSupportFragmentManager().getFragments().get(0);
        assertEquals("http://icons.example/web.png", tabs.iconAdapter.getItem(0).iconUrl);

        tabs.openPackage(pack);
        settle();
        tabs.iconList.findViewHolderForAdapterPosition(0).itemView.performClick();
        WpMenu menu = new WpMenu(select);
        select.onWpMenuCreate(menu);
        select.onWpMenuPrepare(menu);
        select.onWpMenuItemSelected(menu.findItem(R.id.menu_choose));
        assertEquals(Uri.fromFile(new File(IconStore.getPackageDir(pack), "clock.png")).toString(), picked.get(0));
    }
}
