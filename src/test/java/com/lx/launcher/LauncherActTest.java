/*
 * Drives LauncherAct and its tile editors in Robolectric on a 360x640 dp xhdpi screen. Each test
 * builds the activity with setup() and visible(), idles the main looper, and then reads tiles from
 * the launcher_screen_table grid. Taps go through tap(), which sends a down and an up event to the
 * grid at a tile's centre, so the grid's own touch handling decides what happens. Started
 * activities are taken from the shadow's queue and, where needed, built as new activities from
 * that same intent. Results are handed back with receiveResult. install() registers apps in the
 * shadow package manager before the launcher is built, so they exist when the tiles look for them.
 */
package com.lx.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lx.launcher.adapter.ChooseColorAdapter;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.setting.CellStyleSettingItemAct;
import com.lx.launcher.setting.DynGalleryCellStyleAct;
import com.lx.launcher.setting.EditCellStyleAct;
import com.lx.launcher.setting.WidgetSettingsAct;
import com.lx.launcher.util.ObjectIO;
import com.lx.launcher.util.Share;
import com.lx.launcher.views.CellLayout;
import com.lx.launcher.views.CellView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old desk: on a first start LauncherAct shows the default tiles from ScreenData (the clock,
 * then phone, messages, browser, contacts and settings); a tile bound to an app starts it, a tile
 * with no app opens the tile editor with its ScreenData, whose changes are stored and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LauncherActTest {

    @Test
    public void deskOfTiles() {
        // Only the dialer and the browser are registered, so Messages has no app here and its tap
        // later opens the editor.
        install("com.android.dialer", "com.android.dialer.Dialer", new IntentFilter(Intent.ACTION_DIAL));
        // The browser answers MAIN with the APP_BROWSER category; install() also adds
        // CATEGORY_DEFAULT to this filter.
        IntentFilter browser = new IntentFilter(Intent.ACTION_MAIN);
        browser.addCategory(Intent.CATEGORY_APP_BROWSER);
        install("com.android.browser", "com.android.browser.Browser", browser);

        // visible() attaches the window so the grid is measured and laid out; tap() needs non-zero
        // tile bounds to find a centre.
        LauncherAct desk = Robolectric.buildActivity(LauncherAct.class).setup().visible().get();
        // Runs whatever start-up posted to the main looper before the grid is read.
        ShadowLooper.idleMainLooper();
        CellLayout grid = (CellLayout) desk.findViewById(R.id.launcher_screen_table);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((CellView) grid.getChildAt(i)).getCellName());
        }
        // The first child is matched by screenID rather than by name, because its name is empty,
        // as the first entry of the list below shows.
        assertEquals("timeCellView", ((CellView) grid.getChildAt(0)).screenID);
        // Any two-digit hour and minute such as 09:41 passes, so the check holds whatever the
        // clock reads.
        assertTrue(((CellView) grid.getChildAt(0)).getmTextTopLeft().getText().toString().matches("\\d\\d:\\d\\d"));
        // Names are collected in grid child order, so this also fixes the tiles' positions.
        assertEquals("[, Phone, Messages, Browser, Contacts, Settings]", names.toString());

        // Child 1 is Phone, which is bound to the registered dialer, so the tap must start that
        // activity directly.
        tap(grid, grid.getChildAt(1));
        Intent started = shadowOf(desk).getNextStartedActivity();
        assertEquals("com.android.dialer.Dialer", started.getComponent().getClassName());

        // Child 2 is Messages, which has no app, so the tap starts the editor and passes the
        // tile's ScreenData under the extra key ScreenData.
        tap(grid, grid.getChildAt(2));
        started = shadowOf(desk).getNextStartedActivity();
        assertEquals(EditCellStyleAct.class.getName(), started.getComponent().getClassName());
        assertEquals("Messages", ((ScreenData) started.getSerializableExtra("ScreenData")).getmCellName());
    }

    /** The tile editor: a new title and background colour are stored and shown on the desk. */
    @Test
    public void tileEditorChangesTitleAndColour() {
        // No apps are installed in this test; child 2 is still Messages, in the same default
        // order.
        LauncherAct desk = Robolectric.buildActivity(LauncherAct.class).setup().visible().get();
        ShadowLooper.idleMainLooper();
        CellLayout grid = (CellLayout) desk.findViewById(R.id.launcher_screen_table);
        tap(grid, grid.getChildAt(2));
        // The editor is built from the exact intent the launcher queued, so it receives the
        // Messages ScreenData.
        EditCellStyleAct editor = Robolectric.buildActivity(EditCellStyleAct.class,
                shadowOf(desk).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.act_edit_cell_edit)).setText("Chat");

        // The colour button starts CellStyleSettingItemAct; its intent is kept in pick so that the
        // result can be matched to this request.
        editor.findViewById(R.id.act_edit_cell_choose_bgcolor).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        CellStyleSettingItemAct colours = Robolectric.buildActivity(CellStyleSettingItemAct.class, pick).setup().get();
        // The colour list is found by a depth-first walk of the chooser's decor view.
        ListView list = firstList(colours.getWindow().getDecorView());
        // The colour at row 3 is read from the adapter before the click, so the assertions compare
        // against the value the list actually offers.
        int colour = ((ChooseColorAdapter) list.getAdapter()).getColorList().get(3).getColorValue();
        // A null view is enough, because only the position and id reach the item-click listener.
        list.performItemClick(null, 3, 3);
        // Robolectric does not pass results between activities built on their own, so the
        // chooser's result code and intent are given to the editor here.
        shadowOf(editor).receiveResult(pick, shadowOf(colours).getResultCode(), shadowOf(colours).getResultIntent());
        editor.findViewById(R.id.act_edit_cell_ok).performClick();

        // The grid object from before the edit is read again, so the change has to reach the live
        // desk and not only a restarted one.
        CellView tile = (CellView) grid.getChildAt(2);
        assertEquals("Chat", tile.getCellName());
        assertEquals(colour, ((ColorDrawable) tile.findViewById(R.id.cell_layout_icon_name).getBackground()).getColor());
        @SuppressWarnings("unchecked")
        List<ScreenData> stored = (List<ScreenData>) ObjectIO.readObject(Share.SCREEN_DATA);
        assertEquals("Chat", stored.get(2).getmCellName());
        assertEquals(colour, stored.get(2).getmBackgroundColor());
    }

    @Test
    public void tileEditorsWithoutATileClose() {
        // Built without extras, each of these screens has no tile to work on and must already be
        // finishing once setup() returns.
        EditCellStyleAct editor = Robolectric.buildActivity(EditCellStyleAct.class).setup().get();
        assertTrue(editor.isFinishing());
        assertTrue(Robolectric.buildActivity(DynGalleryCellStyleAct.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(WidgetSettingsAct.class).setup().get().isFinishing());
    }

    /** The menu key's popup shows its six items, each with its icon and label. */
    @Test
    public void menuShowsSixLabelledItems() {
        LauncherAct desk = Robolectric.buildActivity(LauncherAct.class).setup().visible().get();
        // The menu is opened by calling onMenuOpened directly with a null menu, instead of going
        // through a real options panel.
        desk.onMenuOpened(Window.FEATURE_OPTIONS_PANEL, null);
        // Lets the popup window be added and laid out before it is inspected.
        ShadowLooper.idleMainLooper();
        // The popup is taken to be the last view added to the window manager.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(desk.getWindowManager())).getViews();
        // layout_menu_setting is one of the items; its parent is the container whose children are
        // all the items.
        ViewGroup menu = (ViewGroup) windows.get(windows.size() - 1).findViewById(R.id.layout_menu_setting).getParent();
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            ViewGroup item = (ViewGroup) menu.getChildAt(i);
            // Each item must have been laid out with a height, with an icon in child 0 and its
            // label in child 1.
            assertTrue(item.getHeight() > 0 && ((ImageView) item.getChildAt(0)).getDrawable() != null);
            labels.add(((TextView) item.getChildAt(1)).getText().toString());
        }
        assertEquals("[Settings, Choose wallpaper, Theme, Add widget, More, Save theme]", labels.toString());
    }

    /**
     * Depth-first search in child order for the first ListView under view; returns null when there
     * is none.
     */
    private static ListView firstList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = firstList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Registers an exported activity with the given filter in the shadow package manager and
     * mutates the caller's filter. CATEGORY_DEFAULT is added because startActivity matches
     * implicit intents only against filters that declare it.
     */
    private static void install(String pkg, String cls, IntentFilter filter) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, cls);
        // If the component is already registered, its existing info is returned and updated
        // instead of a second entry being added.
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.exported = true;
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(component, filter);
    }

    /** A finger down and up on the middle of a tile, as the grid receives it. */
    static void tap(CellLayout grid, View tile) {
        // getLeft and getTop are relative to the tile's parent, the grid, so x and y are already
        // in the grid's coordinates.
        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        // Both events share one down time and the up event comes 50 ms later, well under the
        // long-press timeout, so the gesture counts as a tap.
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs anything the grid posted in response, so a started activity is queued before the
        // caller reads it.
        ShadowLooper.idleMainLooper();
    }
}
