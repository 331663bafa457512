package com.lx.launcher.db;

import com.lx.launcher.AnallApp;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.FolderInfo;
import com.lx.launcher.cell.ItemInfo;
import com.talnotor.app.model.AppInfo;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The loader reads the desk's cells from the cell table off the main thread and binds them to
 * the desk there: a folder's app goes into its folder, not onto the desk.
 */
@RunWith(RobolectricTestRunner.class)
public class LoaderTaskTest {

    @Test
    public void cellsOfTheTableAreBoundToTheDesk() throws Exception {
        AnallApp app = (AnallApp) RuntimeEnvironment.getApplication();
        FolderInfo folder = new FolderInfo();
        folder.cellType = 3;
        folder.title = "Tools";
        AppCell inFolder = new AppCell();
        inFolder.title = "Calculator";
        folder.contents.add(inFolder);
        AppCell mail = new AppCell();
        mail.title = "Mail";
        mail.cellY = 1;
        app.getCellStore().insert(folder);
        app.getCellStore().insert(mail);

        final List<String> calls = new ArrayList<>();
        LauncherCallbacks desk = new LauncherCallbacks() {
            public boolean isAllAppsVisible() { return false; }
            public void startBinding() { calls.add("start"); }
            public void bindItems(ArrayList<ItemInfo> items, int start, int count) {
                for (int i = start; i < start + count; i++) {
                    ItemInfo item = items.get(i);
                    calls.add(item.title + (item instanceof FolderInfo ? ((FolderInfo) item).contents.size() : ""));
                }
            }
            public void finishBindingItems(long startTime) { calls.add("finish"); }
            public void bindAllApplications(ArrayList<AppInfo> apps) { }
            public void bindAppsBatch(ArrayList<AppInfo> apps, boolean firstBatch) { }
            public void onAllAppsBound() { }
            public void onPackageAppsLoaded() { }
        };
        LauncherModel model = app.getLauncherModel();
        model.callbacks = new WeakReference<>(desk);
        Thread loader = new Thread(new LoaderTask(model, app, false));
        loader.start();
        // Robolectric runs idle handlers only after a message, as the loader's wait for an idle
        // main thread needs; a device's main thread always has some.
        Handler main = new Handler(Looper.getMainLooper());
        while (loader.isAlive()) {
            main.post(() -> { });
            ShadowLooper.idleMainLooper();
            loader.join(20);
        }
        ShadowLooper.idleMainLooper();

        assertEquals("[start, Tools1, Mail, finish]", calls.toString());
    }
}
