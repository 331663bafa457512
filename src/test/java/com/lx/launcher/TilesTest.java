/*
 * Exercises WpLauncher's home screen together with the modules it reaches through ServiceLocator.
 * Most tests call start(), look tiles up by title with cell(), and tap them with
 * HomeScreenTest.tap. Activities the launcher starts are taken from its shadow's queue and built
 * from that intent, and their results are handed back with receiveResult. Tests that need the
 * launcher paused while another screen is in front keep its ActivityController and drive its
 * lifecycle by hand. Stored tiles are checked directly in DatabaseHelper's cell table. The
 * LocalContentServer rule wraps every test, but only the HD icon test reads its base address.
 */
package com.lx.launcher;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.hardware.camera2.CameraManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.app.applist.MutliSelectAppActivity;
import com.lansavik.testing.Views;
import com.lansavik.module.app.applist.AppListManager;
import com.lansavik.module.app.notification.NotificationDispatcher;
import com.lansavik.module.configure.fragment.AppListConfigFragment;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.configure.fragment.BackgroundSettingFragment;
import com.lansavik.module.launcher.app.HdIconActivity;
import com.lansavik.module.launcher.celledit.CellCommonEditFragment;
import com.lansavik.module.launcher.celledit.CellEditActivity;
import com.lansavik.module.launcher.db.DatabaseHelper;
import com.lansavik.module.launcher.plugin.LauncherCoreImpl;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.module.launcher.view.cell.IconCellView;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.module.launcher.widget.WidgetManagerActivity;
import com.lansavik.module.launcher.view.cell.TorchCellView;
import com.lansavik.modules.applist.model.NotificationItem;
import com.lansavik.modules.launcher.model.AppCellItem;
import com.lansavik.modules.launcher.model.AppInfo;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.torch.TorchManager;
import com.lansavik.testing.Views;

import org.junit.Rule;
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

import contentserver.LocalContentServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tiles at work: special tiles, the tile editor, added tiles and badges. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TilesTest {

    /**
     * A JUnit rule, so it is set up and torn down around each test; its base address is the prefix
     * the chosen HD icon's URI must have.
     */
    @Rule
    public LocalContentServer server = new LocalContentServer();

    /**
     * Builds and shows the launcher from a MAIN intent, then settles it so start-up work has run
     * before any tile is looked up.
     */
    private static WpLauncher start() throws InterruptedException {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        HomeScreenTest.settle();
        return launcher;
    }

    /**
     * Finds a tile by title; a fresh list is passed to the helper each time, and its contents are
     * not used here.
     */
    private static CellView cell(WpLauncher launcher, String title) {
        return (CellView) HomeScreenTest.cells(launcher.getCellLayout(), title, new ArrayList<String>());
    }

    @Test
    public void torchTileSwitchesTheTorch() throws Exception {
        // The flash feature plus camera "0", whose characteristics report an available flash, give
        // the torch tile a device to switch.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf((CameraManager) app.getSystemService(CameraManager.class)).addCamera("0", flash);
        WpLauncher launcher = start();

        // The cast also checks that the Torch tile is built as a TorchCellView.
        TorchCellView torch = (TorchCellView) cell(launcher, "Torch");
        assertTrue(torch.usesAssetIcon());
        HomeScreenTest.tap(launcher, torch);
        // After one tap the torch module reports state 1, and the tap must start no activity.
        assertEquals(1, ServiceLocator.getModule("torch", TorchManager.class).getState());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void editorFromEditModeStoresTitleColourAndSize() throws Exception {
        WpLauncher launcher = start();
        // In edit mode it takes two taps on the tile to start CellEditActivity; the state after
        // the first tap is not checked.
        launcher.enterCellEditMode();
        CellView phone = cell(launcher, "Phone");
        HomeScreenTest.tap(launcher, phone);
        HomeScreenTest.tap(launcher, phone);
        Intent edit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CellEditActivity.class.getName(), edit.getComponent().getClassName());

        // The controller is kept so that the editor can be paused after the back key.
        ActivityController<CellEditActivity> controller = Robolectric.buildActivity(CellEditActivity.class, edit).setup();
        CellEditActivity editor = controller.get();
        // Page 0 must have its list view ready before the backup item is edited.
        assertTrue(((CellCommonEditFragment) editor.getPage(0)).ensureListView());
        // Changes are made on the editor's backup item directly, without going through its input
        // widgets.
        editor.getBackupItem().setTitle("Calls");
        editor.getBackupItem().setBackColor(0xff00ff00);
        editor.getBackupItem().setSpanX(4);
        // Leaving the editor is simulated by the back key followed by pause, and the results are
        // read only after both have run.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        controller.pause();
        HomeScreenTest.settle();

        // The phone view from before the edit now spans 4 columns, so the change reaches the live
        // tile.
        assertEquals(4, phone.getCellLayoutParams().spanX);
        List<String> shown = new ArrayList<>();
        HomeScreenTest.texts(phone, shown);
        assertTrue(shown.toString(), shown.contains("Calls"));
        // The row is found by its new title. 0xff00ff00 is a negative Java int, and getInt returns
        // the same bits, so the equality holds.
        Cursor stored = new DatabaseHelper(launcher).getReadableDatabase().query(DatabaseHelper.TABLE_CELL,
                new String[] {DatabaseHelper.BACK_COLOR, DatabaseHelper.SPAN_X}, "title=?", new String[] {"Calls"},
                null, null, null);
        assertTrue(stored.moveToFirst());
        assertEquals(0xff00ff00, stored.getInt(0));
        assertEquals(4, stored.getInt(1));
    }

    @Test
    public void shortcutFromTheShortcutsPageTakesTheThemeColourAndStartsItsIntent() throws Exception {
        // An activity labelled Notes that answers ACTION_CREATE_SHORTCUT is registered, so the
        // shortcuts page has a creator to list.
        ComponentName creator = new ComponentName("com.example.notes", "com.example.notes.NoteShortcut");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(creator).nonLocalizedLabel = "Notes";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(creator,
                new IntentFilter(Intent.ACTION_CREATE_SHORTCUT));
        WpLauncher launcher = start();
        // The page is opened with argument 2 and shown, so its grid lists the Notes creator.
        WidgetManagerActivity page = Robolectric.buildActivity(WidgetManagerActivity.class,
                WidgetManagerActivity.createIntent(launcher, 2)).setup().visible().get();
        HomeScreenTest.settle();
        ((GridView) Views.withText(page.getWindow().getDecorView(), "Notes").getParent().getParent())
                .performItemClick(null, 0, 0);

        // Clicking item 0 of the grid that holds the Notes label makes the launcher, not the page,
        // start the creator for a result.
        ShadowActivity.IntentForResult asked = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(creator, asked.intent.getComponent());
        // The creator never runs; its result is built here with the shortcut's own intent and its
        // name.
        Intent target = new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.example.notes/notes/7"));
        shadowOf(launcher).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, target).putExtra(Intent.EXTRA_SHORTCUT_NAME, "Shopping"));
        HomeScreenTest.settle();

        CellView added = cell(launcher, "Shopping");
        // A new shortcut tile takes the current theme colour as its background.
        assertEquals(ColorUtils.getInstance().getThemeColor(), added.getCellItem().getBackColor());
        HomeScreenTest.tap(launcher, added);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        // A tap starts an intent whose action and data match the returned one; object identity is
        // not required.
        assertEquals(target.getAction(), started.getAction());
        assertEquals(target.getData(), started.getData());
    }

    @Test
    public void folderReopensAndItsAddButtonPutsThePickedAppInIt() throws Exception {
        // Gives the dialer the label Phone, which is the label picked later in the app picker.
        HomeScreenTest.install("com.android.dialer", "com.android.dialer.DialtactsActivity", "Phone");
        ActivityController<WpLauncher> home = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible();
        WpLauncher launcher = home.get();
        HomeScreenTest.settle();
        LauncherBridge bridge = ServiceLocator.getModule("launcher", LauncherBridge.class);
        ((LauncherCoreImpl) bridge.getCore()).addCell(CellViewFactory.TYPE_FOLDER, "Games", null);
        HomeScreenTest.settle();
        // The folder tile was added through the core with no extra data, and it is found by its
        // title.
        CellView games = cell(launcher, "Games");
        HomeScreenTest.tap(launcher, games);
        HomeScreenTest.tap(launcher, games);
        assertNull(launcher.getCellLayout().getOpenedFolder());
        // After two taps no folder is open; only after a third is Games the opened folder, so the
        // result depends on how many taps there have been.
        HomeScreenTest.tap(launcher, games);
        assertEquals(games, launcher.getCellLayout().getOpenedFolder());

        // The folder opens on the last row: a swipe brings its "+" into view.
        launcher.getCellLayout().scrollBy(0, launcher.getCellLayout().getHeight() / 3);
        // Divider 0's add view starts the app picker from the launcher, for a result.
        HomeScreenTest.tap(launcher, launcher.getCellLayout().getFolderDivider(0).getAddView());
        ShadowActivity.IntentForResult asked = shadowOf(launcher).getNextStartedActivityForResult();
        // The launcher is stopped while the picker is in front and restarted before the result
        // arrives, so onActivityResult runs before onResume, as on a device.
        home.pause().stop();
        MutliSelectAppActivity picker = Robolectric.buildActivity(MutliSelectAppActivity.class, asked.intent)
                .setup().visible().get();
        HomeScreenTest.settle();
        ((View) Views.withText(picker.getWindow().getDecorView(), "Phone").getParent()).performClick();
        // The row holding the Phone label was clicked to select it; back then closes the picker
        // with its result.
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        HomeScreenTest.settle();
        home.restart();
        // Robolectric does not pass results between separately built activities, so the picker's
        // code and intent are handed over here.
        shadowOf(launcher).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        home.resume();
        HomeScreenTest.settle();

        // The picked app must now have a stored row whose container is the folder's cell id.
        Cursor stored = new DatabaseHelper(launcher).getReadableDatabase().query(DatabaseHelper.TABLE_CELL, null,
                "title=? AND container=?", new String[] {"Phone", String.valueOf(games.getCellItem().getCellId())},
                null, null, null);
        assertTrue(stored.moveToFirst());
    }

    @Test
    public void imageLoaderReadsAppIconsAndThemePictures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 5x5 icon for the dialer, so a width of 5 read back shows that the icon came from the
        // package manager.
        shadowOf(app.getPackageManager()).setApplicationIcon("com.android.dialer",
                new BitmapDrawable(app.getResources(), Bitmap.createBitmap(5, 5, Bitmap.Config.ARGB_8888)));
        // The theme file holds fixed header fields, a name and then a 3x2 PNG preceded by its byte
        // count; only the picture's width is checked.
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
        // Picasso's get() loads synchronously and refuses to run on the main thread, so both loads
        // run on a worker that the test joins.
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // app_icon and theme are not standard schemes, so these loads only succeed
                    // through handlers that the app registers with Picasso; the fragment names the
                    // entry inside the theme file.
                    loaded[0] = picasso.load("app_icon://pkg/com.android.dialer").get();
                    loaded[1] = picasso.load("theme://" + theme.getPath() + "#screen_thumb_pro").get();
                } catch (IOException e) {
                    // An error thrown on the worker does not reach JUnit by itself; the test then
                    // fails at the width checks, where the slot is still null.
                    throw new AssertionError(e);
                }
            }
        });
        worker.start();
        worker.join();
        // 5 and 3 are the widths of the icon and of the theme picture written above.
        assertEquals(5, loaded[0].getWidth());
        assertEquals(3, loaded[1].getWidth());
    }

    @Test
    public void missedCallShowsOnThePhoneTile() throws Exception {
        WpLauncher launcher = start();
        // The item is posted straight to the dispatcher singleton; no notification service is
        // involved.
        NotificationItem call = new NotificationItem();
        call.setPackageName(NotificationDispatcher.PHONE);
        call.setId(7);
        call.setTitle("Mom");
        NotificationDispatcher.getInstance().dispatchPosted(call);
        HomeScreenTest.settle();

        List<String> shown = new ArrayList<>();
        HomeScreenTest.texts(cell(launcher, "Phone"), shown);
        // One posted item from the phone package must show as the count 1 on the Phone tile.
        assertTrue(shown.toString(), shown.contains("1"));
    }

    @Test
    public void serversHdIconChosenInTheListStandsForTheAppTileIcon() throws Exception {
        HomeScreenTest.install("com.example.weather", "com.example.weather.Main", "Weather Now");
        WpLauncher launcher = start();
        ((LauncherCoreImpl) ServiceLocator.getModule("launcher", LauncherBridge.class).getCore())
                .addApp("com.example.weather", "com.example.weather.Main", null, -1);
        // The Weather Now tile was added through the core; the bridge then starts HdIconActivity
        // from the launcher.
        ServiceLocator.getModule("launcher", LauncherBridge.class).openHdIconSetting(launcher);
        ActivityController<HdIconActivity> list = Robolectric.buildActivity(HdIconActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().visible();
        HomeScreenTest.settle();
        // The row is the parent of the Weather Now label, and its hd_icon view picks the server's
        // icon for that app.
        View row = (View) Views.withText(list.get().getWindow().getDecorView(), "Weather Now").getParent();
        row.findViewById(com.lansavik.module.launcher.R.id.hd_icon).performClick();
        HomeScreenTest.settle();
        // The list shows Selected once the choice has been made.
        assertNotNull(Views.withText(list.get().getWindow().getDecorView(), "Selected"));
        // The list is taken through pause, stop and destroy before the tile is read.
        list.pause().stop().destroy();
        HomeScreenTest.settle();

        // getIconUri is private, hence reflection; its value must start with the local server's
        // base address.
        Method iconUri = IconCellView.class.getDeclaredMethod("getIconUri");
        iconUri.setAccessible(true);
        assertTrue(String.valueOf(iconUri.invoke(cell(launcher, "Weather Now"))).startsWith(server.getBase()));
    }

    @Test
    public void pickedThemeColourRecoloursTheTilesThatFollowTheTheme() throws Exception {
        // The launcher is built and then stopped by hand, so the settings screen can be in front
        // and the launcher can be restarted afterwards.
        ActivityController<WpLauncher> home = Robolectric.buildActivity(WpLauncher.class,
                new Intent(Intent.ACTION_MAIN)).setup().visible();
        HomeScreenTest.settle();
        home.pause().stop();
        // The fragment tagged main then receives the colour 0xffe51400 under result_color_value
        // through onActivityResult directly, with no picker run.
        CommonActivity settings = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                home.get(), BackgroundSettingFragment.class.getName(), null)).setup().visible().get();
        ((BackgroundSettingFragment) settings.getSupportFragmentManager().findFragmentByTag("main"))
                .onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_color_value", 0xffe51400));
        home.restart().resume();
        HomeScreenTest.settle();

        // Phone and Torch follow the theme and take the new colour, while Messages keeps
        // 0xff339933, so not every tile follows the theme.
        for (String title : new String[] {"Phone", "Torch"}) {
            assertEquals(title, 0xffe51400, ((ColorDrawable) cell(home.get(), title).getBackground()).getColor());
        }
        assertEquals(0xff339933, ((ColorDrawable) cell(home.get(), "Messages").getBackground()).getColor());
    }

    @Test
    public void appDrawerSortsByWholeLabelsLeavesOutHiddenAppsAndTakesTheChosenFontColour() throws Exception {
        // Whole labels are compared: Beta Maps against Browser differ at the second letter, and e
        // comes before r, so Beta Maps must come first.
        HomeScreenTest.install("com.example.browser", "com.example.browser.Main", "Browser");
        HomeScreenTest.install("com.example.maps", "com.example.maps.Main", "Beta Maps");
        HomeScreenTest.install("com.example.diary", "com.example.diary.Main", "Diary");
        // Diary is hidden in the app list settings, and given an icon URI, before the launcher
        // starts, so it exists in the settings yet must stay out of the drawer.
        AppInfo diary = AppListManager.getInstance(RuntimeEnvironment.getApplication()).getSetting("com.example.diary");
        diary.setVisible(false);
        diary.setIconUri(AppCellItem.buildIconUri("com.example.diary"));
        AppListManager.getInstance(RuntimeEnvironment.getApplication()).update(diary);
        WpLauncher launcher = start();
        // The drawer texts are read after the workspace has switched to screen 1 and settled.
        launcher.getWorkspace().setCurrentScreen(1, false);
        HomeScreenTest.settle();

        List<String> apps = new ArrayList<>();
        HomeScreenTest.texts(launcher.findViewById(com.lansavik.module.launcher.R.id.launcher_screen_apps_root), apps);
        // indexOf returns -1 for a missing label, so the first check also requires Beta Maps to be
        // shown.
        assertTrue(apps.toString(), apps.indexOf("Beta Maps") >= 0 && apps.indexOf("Beta Maps") < apps.indexOf("Browser"));
        assertFalse(apps.toString(), apps.contains("Diary"));

        // The app list settings fragment runs in its own CommonActivity while the launcher stays
        // up.
        AppListConfigFragment settings = (AppListConfigFragment) Robolectric.buildActivity(CommonActivity.class,
                CommonActivity.createIntent(launcher, AppListConfigFragment.class.getName(), null)).setup().get()
                .getSupportFragmentManager().findFragmentByTag("main");
        // 0xFF00FF00 is handed to the fragment as a picked colour and must reach the running
        // drawer's labels after settling.
        settings.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_color_value", 0xFF00FF00));
        HomeScreenTest.settle();
        assertEquals(0xFF00FF00, Views.withText(launcher.findViewById(com.lansavik.module.launcher.R.id.launcher_screen_apps_root),
                "Browser").getCurrentTextColor());
    }

    @Test
    public void addTileScreenAddsTimeAndContactTilesThatShowTheirColour() throws Exception {
        WpLauncher launcher = start();
        // The add-tile page is opened once for each of grid positions 0 and 3, and each click adds
        // one of the two tiles checked below.
        for (int position : new int[] {0, 3}) {
            WidgetManagerActivity page = Robolectric.buildActivity(WidgetManagerActivity.class,
                    WidgetManagerActivity.createIntent(launcher, 0)).setup().visible().get();
            // Page 0 carries the add-cell menu string as its title.
            assertEquals(page.getString(com.lansavik.module.launcher.R.string.launcher_menu_add_cell), page.getTitle());
            HomeScreenTest.settle();
            ((GridView) page.findViewById(com.lansavik.module.launcher.R.id.grid_widgets)).performItemClick(null, position, position);
            HomeScreenTest.settle();
        }

        for (String title : new String[] {"Time tile", "Contact tile"}) {
            CellView tile = cell(launcher, title);
            // Both new tiles take the theme colour as their background, and the time tile also
            // spans 4 columns.
            assertEquals(title, ColorUtils.getInstance().getThemeColor(), ((ColorDrawable) tile.getBackground()).getColor());
        }
        assertEquals(4, cell(launcher, "Time tile").getCellLayoutParams().spanX);
    }
}
