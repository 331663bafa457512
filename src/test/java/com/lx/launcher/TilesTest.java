package com.lx.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.camera2.CameraCharacteristics;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.camera2.CameraManager;
import android.view.KeyEvent;
import android.widget.GridView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.module.app.notification.NotificationDispatcher;
import com.lansavik.module.configure.fragment.AppListConfigFragment;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.app.HdIconManager;
import com.lansavik.module.launcher.celledit.CellCommonEditFragment;
import com.lansavik.module.launcher.celledit.CellEditActivity;
import com.lansavik.module.launcher.db.DatabaseHelper;
import com.lansavik.module.launcher.plugin.LauncherCoreImpl;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.module.launcher.view.cell.FolderDividerView;
import com.lansavik.module.launcher.view.cell.IconCellView;
import com.lansavik.module.launcher.view.cell.AdCellView;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.widget.WidgetManagerActivity;
import com.lansavik.module.launcher.view.cell.TorchCellView;
import com.lansavik.modules.applist.model.NotificationItem;
import com.lansavik.modules.launcher.model.AppCellItem;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.db.DbManager;
import com.lansavik.modules.db.green.AppFilteredIcon;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.torch.TorchManager;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tiles at work: special tiles, the tile editor, added tiles and badges. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TilesTest {

    private static WpLauncher start() throws InterruptedException {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        HomeScreenTest.settle();
        return launcher;
    }

    private static CellView cell(WpLauncher launcher, String title) {
        return (CellView) HomeScreenTest.cells(launcher.getCellLayout(), title, new ArrayList<String>());
    }

    @Test
    public void torchTileSwitchesTheTorch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(CameraManager.class)).addCamera("0", flash);
        WpLauncher launcher = start();

        TorchCellView torch = (TorchCellView) cell(launcher, "Torch");
        assertTrue(torch.usesAssetIcon());
        HomeScreenTest.tap(launcher, torch);
        assertEquals(1, ServiceLocator.getModule("torch", TorchManager.class).getState());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void editorFromEditModeStoresTitleColourAndSize() throws Exception {
        WpLauncher launcher = start();
        launcher.enterCellEditMode();
        CellView phone = cell(launcher, "Phone");
        HomeScreenTest.tap(launcher, phone);
        HomeScreenTest.tap(launcher, phone);
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CellEditActivity.class.getName(), edit.getComponent().getClassName());

        ActivityController<CellEditActivity> controller = Robolectric.buildActivity(CellEditActivity.class, edit).setup();
        CellEditActivity editor = controller.get();
        assertTrue(((CellCommonEditFragment) editor.getPage(0)).ensureListView());
        editor.getBackupItem().setTitle("Calls");
        editor.getBackupItem().setBackColor(0xff00ff00);
        editor.getBackupItem().setSpanX(4);
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause();
        HomeScreenTest.settle();

        assertEquals(4, phone.getCellLayoutParams().spanX);
        List<String> shown = new ArrayList<>();
        HomeScreenTest.texts(phone, shown);
        assertTrue(shown.toString(), shown.contains("Calls"));
        Cursor stored = new DatabaseHelper(launcher).getReadableDatabase().query(DatabaseHelper.TABLE_CELL,
                new String[] {DatabaseHelper.BACK_COLOR, DatabaseHelper.SPAN_X}, "title=?", new String[] {"Calls"},
                null, null, null);
        assertTrue(stored.moveToFirst());
        assertEquals(0xff00ff00, stored.getInt(0));
        assertEquals(4, stored.getInt(1));
    }

    @Test
    public void addedShortcutTileTakesTheThemeColourAndStartsItsTarget() throws Exception {
        HomeScreenTest.install("com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone");
        WpLauncher launcher = start();
        ResolveInfo creator = new ResolveInfo();
        creator.activityInfo = new ActivityInfo();
        creator.activityInfo.packageName = "com.android.contacts";
        creator.activityInfo.name = "com.android.contacts.ShortcutCreator";
        LauncherBridge bridge = ServiceLocator.getModule("launcher", LauncherBridge.class);
        assertEquals(0, bridge.getCellManager().addShortcut(creator));

        ShadowActivity.IntentForResult asked = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_SHORTCUT, asked.intent.getAction());
        Intent target = new Intent(Intent.ACTION_MAIN).setClassName("com.android.dialer",
                "com.android.dialer.DialtactsActivity").putExtra("contact", "Mom");
        shadowOf(launcher).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Call Mom"));
        HomeScreenTest.settle();

        CellView added = cell(launcher, "Call Mom");
        assertEquals(ColorUtils.getInstance().getThemeColor(), added.getCellItem().getBackColor());
        HomeScreenTest.tap(launcher, added);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(target.getComponent(), started.getComponent());
        assertEquals("Mom", started.getStringExtra("contact"));
    }

    @Test
    public void emptyFolderOpensWithItsAddButton() throws Exception {
        WpLauncher launcher = start();
        LauncherBridge bridge = ServiceLocator.getModule("launcher", LauncherBridge.class);
        ((LauncherCoreImpl) bridge.getCore()).addCell(CellViewFactory.TYPE_FOLDER, "Games", null);
        HomeScreenTest.settle();

        HomeScreenTest.tap(launcher, cell(launcher, "Games"));
        FolderDividerView divider = launcher.getCellLayout().getFolderDivider(0);
        assertTrue(divider.getAddView().isShown());
    }

    @Test
    public void imageLoaderReadsAppIconsAndThemePictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon("com.android.dialer",
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)));
        final File theme = new File(app.getFilesDir(), "blue.anall");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        DataOutputStream out = new DataOutputStream(new FileOutputStream(theme));
        out.writeLong(0);
        out.writeInt(12);
        out.writeInt(0);
        out.writeUTF("blue");
        out.writeInt(0);
        out.writeInt(png.size());
        png.writeTo(out);
        out.close();

        final Picasso picasso = Picasso.with(app);
        final Bitmap[] loaded = new Bitmap[2];
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loaded[0] = picasso.load("app_icon://pkg/com.android.dialer").get();
                    loaded[1] = picasso.load("theme://" + theme.getPath() + "#screen_thumb_pro").get();
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
            }
        });
        worker.start();
        worker.join();
        assertEquals(5, loaded[0].getWidth());
        assertEquals(3, loaded[1].getWidth());
    }

    @Test
    public void missedCallShowsOnThePhoneTile() throws Exception {
        WpLauncher launcher = start();
        NotificationItem call = new NotificationItem();
        call.setPackageName(NotificationDispatcher.PHONE);
        call.setId(7);
        call.setTitle("Mom");
        NotificationDispatcher.getInstance().dispatchPosted(call);
        HomeScreenTest.settle();

        List<String> shown = new ArrayList<>();
        HomeScreenTest.texts(cell(launcher, "Phone"), shown);
        assertTrue(shown.toString(), shown.contains("1"));
    }

    @Test
    public void chosenHdIconStandsForTheAppTileIcon() throws Exception {
        WpLauncher launcher = start();
        String hdIcon = "file:///android_asset/icon/ic_app_lock.png";
        DbManager.getInstance().getAppNewIconFilteredDao().insert(
                new AppFilteredIcon(null, "com.android.dialer", null, 1L, 0, hdIcon, 1, 0, 1));
        HdIconManager.getInstance().refresh();
        HomeScreenTest.settle();

        Method iconUri = IconCellView.class.getDeclaredMethod("getIconUri");
        iconUri.setAccessible(true);
        assertEquals(hdIcon, iconUri.invoke(cell(launcher, "Phone")));
    }

    @Test
    public void appDrawerSortsByWholeLabelsLeavesOutHiddenAppsAndTakesTheChosenFontColour() throws Exception {
        HomeScreenTest.install("com.example.browser", "com.example.browser.Main", "Browser");
        HomeScreenTest.install("com.example.maps", "com.example.maps.Main", "Beta Maps");
        HomeScreenTest.install("com.example.diary", "com.example.diary.Main", "Diary");
        AppInfo diary = AppListManager.getInstance(RuntimeEnvironment.getApplication()).getSetting("com.example.diary");
        diary.setVisible(false);
        diary.setIconUri(AppCellItem.buildIconUri("com.example.diary"));
        AppListManager.getInstance(RuntimeEnvironment.getApplication()).update(diary);
        WpLauncher launcher = start();
        launcher.getWorkspace().setCurrentScreen(1, false);
        HomeScreenTest.settle();

        List<String> apps = new ArrayList<>();
        HomeScreenTest.texts(launcher.findViewById(com.lansavik.module.launcher.R.id.launcher_screen_apps_root), apps);
        assertTrue(apps.toString(), apps.indexOf("Beta Maps") >= 0 && apps.indexOf("Beta Maps") < apps.indexOf("Browser"));
        assertFalse(apps.toString(), apps.contains("Diary"));

        AppListConfigFragment settings = (AppListConfigFragment) Robolectric.buildActivity(CommonActivity.class,
                CommonActivity.createIntent(launcher, AppListConfigFragment.class.getName(), null)).setup().get()
                .getSupportFragmentManager().findFragmentByTag("main");
        settings.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_color_value", 0xFF00FF00));
        HomeScreenTest.settle();
        assertEquals(0xFF00FF00, Views.withText(launcher.findViewById(com.lansavik.module.launcher.R.id.launcher_screen_apps_root),
                "Browser").getCurrentTextColor());
    }

    @Test
    public void tilesPageAddsTheAdTile() throws Exception {
        WpLauncher launcher = start();
        WidgetManagerActivity page = Robolectric.buildActivity(WidgetManagerActivity.class,
                WidgetManagerActivity.createIntent(launcher, 0)).setup().visible().get();
        HomeScreenTest.settle();
        GridView tiles = (GridView) page.findViewById(com.lansavik.module.launcher.R.id.grid_widgets);
        tiles.performItemClick(null, 4, 4);
        HomeScreenTest.settle();

        assertTrue(cell(launcher, "Recommended") instanceof AdCellView);
    }
}
