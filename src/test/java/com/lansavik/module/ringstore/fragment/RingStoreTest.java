/*
 * Tests the ring store under Robolectric against a local content server, with external storage
 * shown as mounted and given free space. Both tests first find the download service the program
 * started and create it, so downloads have somewhere to run. Then they open the store for ring
 * type 454, find the store pages among the fragments and start downloads through each page's
 * private click listener, read by reflection. The first test checks notifications, the saved files
 * and playback when the keyguard unlocks. The second deletes a downloaded ring from the local page
 * through its menu and its private delete listener.
 */
package com.lansavik.module.ringstore.fragment;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.wp8.WpButton;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.download.DownloadService;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.ringstore.activity.RingStoreActivity;
import com.lansavik.modules.config.LockConfig2;
import com.lansavik.modules.ring.model.RingModel;
import com.lansavik.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rings of both store pages download by their readable buttons, the session's first one too
 * (both pages list it), and the download service, started with the program, tells of each; the
 * hot page's becomes the unlock sound, and the lock screen plays it on unlock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingStoreTest {
    /**
     * Serves the store's content to the code under test for the length of each test.
     */
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void downloadedRingIsPlayedOnUnlock() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers space figures for the external storage directory, so checks for free space
        // there see room for the downloads.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        Intent service = null; // the download service, started with the program, before any download
        // Drains all started services and keeps the last download service intent; a null result
        // means the program never started that service.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            service = DownloadService.class.getName().equals(next.getComponent().getClassName()) ? next : service;
        }
        assertNotNull(service);
        // The service is created from the program's own intent, so downloads started later reach a
        // running service.
        Robolectric.buildService(DownloadService.class, service).create();
        RingStoreActivity store = Robolectric.buildActivity(RingStoreActivity.class, new Intent()
                .putExtra("com.lansavik.modules.ringstore.RING_TYPE", 454)).setup().visible().get();
        // Moves the store to page 2, and settle lets the pages load before their fragments are
        // read.
        store.setCurrentPage(2, false);
        settle();
        List<NewStoreFragment> pages = new ArrayList<>();
        // The store pages are collected in the fragment manager's order, and the first one found
        // is used as the hot page.
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewStoreFragment) {
                pages.add((NewStoreFragment) fragment);
            }
        }
        NewStoreFragment hot = pages.get(0);
        // The first WpButton on page 2's view must pass the readability check.
        assertTrue(Views.readable(Views.find(store.getPage(2).getView(), WpButton.class)));
        // The download listener is private, so reflection is used to call it directly for item 0
        // with a null view.
        Field download = NewStoreFragment.class.getDeclaredField("downloadClickListener");
        download.setAccessible(true);
        for (NewStoreFragment page : pages) {
            ((OnItemClickListener) download.get(page)).onItemClick(null, 0);
            settle();
        }
        ((OnItemClickListener) download.get(hot)).onItemClick(null, 0);
        NotificationManager notes = (NotificationManager) store.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are expected after these downloads.
        assertEquals(2, shadowOf(notes).getAllNotifications().size()); // the session's first ring is heard too
        // The type 454 here matches the type the store was opened with; its saved ring must be a
        // non-empty file named "Bright Click", and a non-empty "Open Chime" must sit in the same
        // directory.
        String path = ServiceLocator.getModule("configure", LockConfig2.class).getRing(454).getFileSavePath();
        assertEquals("Bright Click", new File(path).getName());
        assertTrue(new File(path).length() > 0);
        assertTrue(new File(new File(path).getParent(), "Open Chime").length() > 0);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from now on is captured, and the saved file is given a 500 ms
        // duration with no preparation delay so it can start at once.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
        KeyguardActivity lock = Robolectric.buildActivity(KeyguardActivity.class).setup().get();
        // Players made while the keyguard was set up are discarded, so players.get(0) is the first
        // one made during the unlock.
        players.clear();
        // The test expects this call to unlock, which finishes the keyguard and starts playing the
        // saved ring.
        lock.setIntentProvider(null);
        assertTrue(lock.isFinishing());
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    @Test
    public void pickedRingIsDeleted() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        // Each started download service intent is used to create that service before any download
        // is made.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (DownloadService.class.getName().equals(next.getComponent().getClassName())) {
                Robolectric.buildService(DownloadService.class, next).create();
            }
        }
        RingStoreActivity store = Robolectric.buildActivity(RingStoreActivity.class, new Intent()
                .putExtra("com.lansavik.modules.ringstore.RING_TYPE", 454)).setup().visible().get();
        store.setCurrentPage(2, false);
        settle();
        NewStoreFragment hot = null;
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            // Keeps the first store page found and ignores later ones.
            hot = hot == null && fragment instanceof NewStoreFragment ? (NewStoreFragment) fragment : hot;
        }
        Field download = NewStoreFragment.class.getDeclaredField("downloadClickListener");
        download.setAccessible(true);
        ((OnItemClickListener) download.get(hot)).onItemClick(null, 0);
        settle();
        // Page 0 is the local ring list, and the last local ring fragment found is the one used.
        store.setCurrentPage(0, false);
        settle();
        LocalRingFragment local = null;
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            local = fragment instanceof LocalRingFragment ? (LocalRingFragment) fragment : local;
        }
        // The ring at position 1 must exist as a file before deletion.
        File file = new File(local.rings.get(1).getFileSavePath()); // after the default ring
        assertTrue(file.exists());

        // The menu is built and handled by hand; the first item turns on delete mode.
        WpMenu menu = new WpMenu(store);
        local.prepareMenu(menu, store.getWpMenuInflater());
        local.onWpMenuItemClick(menu.findItem(R.id.menu_delete_show));
        Field pick = LocalRingFragment.class.getDeclaredField("onDeleteClick");
        pick.setAccessible(true);
        ((OnItemClickListener) pick.get(local)).onItemClick(null, 1);
        // A fresh menu is prepared after delete mode is on, and its delete item confirms the
        // deletion.
        menu = new WpMenu(store);
        local.prepareMenu(menu, store.getWpMenuInflater());
        local.onWpMenuItemClick(menu.findItem(R.id.menu_delete));
        settle();
        // The file must be gone, and no ring left in the list may still point to its path.
        assertFalse(file.exists());
        for (RingModel ring : local.rings) {
            assertFalse(file.getPath().equals(ring.getFileSavePath()));
        }
    }
}
