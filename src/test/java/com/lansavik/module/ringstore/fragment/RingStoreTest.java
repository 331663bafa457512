package com.lansavik.module.ringstore.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.support.v4.app.Fragment;

import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.lockscreen.activity.KeyguardActivity;
import com.lansavik.module.ringstore.activity.RingStoreActivity;
import com.lansavik.module.store.LocalServer;
import com.lansavik.modules.config.LockConfig2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rings of both store pages download; the hot page's becomes the unlock sound, and the lock
 * screen plays it on unlock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RingStoreTest {
    private LocalServer server;

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void downloadedRingIsPlayedOnUnlock() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server = new LocalServer(path -> {
            int id = path.contains("hot") || path.contains("subid=5") ? 5 : 6;
            return (path.contains("rings/list")
                    ? "{\"status\":1,\"data\":{\"page\":1,\"list\":[{\"sub_id\":" + id + ",\"type\":126,\"name\":\"Bell" + id + "\"}]}}"
                    : path.contains("rings/url") ? "{\"status\":1,\"data\":{\"sub_id\":" + id + ",\"url\":\"http://rings.example/" + id + ".mp3\"}}"
                    : "ring").getBytes(StandardCharsets.UTF_8);
        });
        RingStoreActivity store = Robolectric.buildActivity(RingStoreActivity.class, new Intent()
                .putExtra("com.lansavik.modules.ringstore.RING_TYPE", 454)).setup().visible().get();
        store.setCurrentPage(2, false);
        settle();
        List<NewStoreFragment> pages = new ArrayList<>();
        for (Fragment fragment : store.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewStoreFragment) {
                pages.add((NewStoreFragment) fragment);
            }
        }
        NewStoreFragment hot = pages.get(0);
        Field download = NewStoreFragment.class.getDeclaredField("downloadClickListener");
        download.setAccessible(true);
        for (NewStoreFragment page : pages) {
            ((OnItemClickListener) download.get(page)).onItemClick(null, 0);
            settle();
        }
        ((OnItemClickListener) download.get(hot)).onItemClick(null, 0);
        String path = ServiceLocator.getModule("configure", LockConfig2.class).getRing(454).getFileSavePath();
        assertEquals(4, new File(path).length());
        assertEquals(4, new File(new File(path).getParent(), "Bell6").length());

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(500, 0));
        KeyguardActivity lock = Robolectric.buildActivity(KeyguardActivity.class).setup().get();
        players.clear();
        lock.setIntentProvider(null);
        assertTrue(lock.isFinishing());
        assertEquals(DataSource.toDataSource(path), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }
}
