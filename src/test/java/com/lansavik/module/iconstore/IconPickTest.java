/*
 * Follows an icon pack from the store to a tile. The test logs in through the first other-login
 * option and downloads the pack from its detail page. It then checks the pack is listed on the
 * market's local page. Finally it opens the picker that pickIcon starts, chooses the pack's first
 * icon and checks the result as a file URI in the pack's directory. Menu actions are run by
 * calling create, prepare and select in turn.
 */
package com.lansavik.module.iconstore;

import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.TextView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.iconstore.adapter.IconAdapter;
import com.lansavik.module.iconstore.service.IconStoreService;
import com.lansavik.module.usercenter.activity.LoginActivityNew;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.iconstore.IconStoreApi;
import com.lansavik.testing.Views;
import com.lx.launcher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A pack of the icon store downloads and installs: the open market's Local page and the icon
 * picker list it, and an icon of it is picked for a tile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class IconPickTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void downloadedPackIsListedAndItsIconPickedForATile() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Mounted storage with 100000 free blocks lets the pack download and install.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Logs in through position 0 of the other-login grid before the store is opened.
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((GridView) login.findViewById(R.id.grid_login_other)).performItemClick(null, 0, 0);
        settle();
        IconMarketActivity market = Robolectric.buildActivity(IconMarketActivity.class).setup().visible().get();
        // Page 1 is the online list; page 0, opened later, is the local list.
        market.setCurrentPage(1, false);
        // After the list loads, the first online pack is tapped and the detail screen is built
        // from the intent the market started.
        settle();
        ((OnlineIconFragment) market.getPage(1)).onItemClick(null, 0);
        CommonActivity detail = Robolectric.buildActivity(CommonActivity.class,
                shadowOf(market).getNextStartedActivity()).setup().visible().get();
        settle();
        String description = ((TextView) detail.findViewById(R.id.description)).getText().toString().trim();
        // The description is passed as the message so that a failure shows the whole text; it must
        // end with the pack text and its icon count.
        assertTrue(description, description.endsWith("Square flat icons in calm colours.\n\n3 icons"));
        WpMenu menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_download));
        settle();
        market.setCurrentPage(0, false);
        settle();
        // The downloaded pack must be first in the local list's adapter.
        assertEquals("Flat Squares", ((IconAdapter) Views.find(market.getPage(0).getView(), RecyclerView.class)
                .getAdapter()).getItem(0).name);

        IconStoreService icons = (IconStoreService) ServiceLocator.getModule("icon_store", IconStoreApi.class);
        List<Object> picked = new ArrayList<>();
        // picked collects what the picker returns; it is read only after the choose item has been
        // selected.
        icons.pickIcon(RuntimeEnvironment.getApplication()).subscribe(picked::add);
        IconSelectActivity select = Robolectric.buildActivity(IconSelectActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
        settle();
        IconPackageTabFragment tabs = (IconPackageTabFragment) select.getSupportFragmentManager().getFragments().get(0);
        // Opens the first pack tab, then picks the first icon in it.
        tabs.tabList.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        tabs.iconList.findViewHolderForAdapterPosition(0).itemView.performClick();
        menu = new WpMenu(select);
        select.onWpMenuCreate(menu);
        select.onWpMenuPrepare(menu);
        select.onWpMenuItemSelected(menu.findItem(R.id.menu_choose));
        // A new IconPackage with packageId 501 is built only to get the expected directory from
        // getPackageDir.
        IconPackage pack = new IconPackage();
        pack.packageId = 501;
        assertEquals(Uri.fromFile(new File(IconStore.getPackageDir(pack), "com.example.music.png")).toString(), picked.get(0));
    }
}
