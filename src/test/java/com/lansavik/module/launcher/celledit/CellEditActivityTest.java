/*
 * Edits the first home tile in two ways. One test types a title on the editor's text page and
 * reads it from the editor's backup item. The other picks a paper as the tile picture through the
 * selector's result and leaves the editor by the back key. It then returns to the home screen and
 * checks the tile draws a BackPicDrawable, which must survive a theme colour change.
 */
package com.lansavik.module.launcher.celledit;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.launcher.BackPicDrawable;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.selector.PaperSelectorActivity;
import com.lansavik.module.wallpaper.PaperStoreTest;
import com.lansavik.testing.Views;
import com.lansavik.module.launcher.view.cell.CellView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static com.lansavik.testing.Views.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tile editor: a title typed on its text page becomes the tile's title; a paper picked as the picture is drawn behind the tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CellEditActivityTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void typedTitleReachesTheTile() throws Exception {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().visible().get();
        // Tiles appear some time after setup, so this polls up to 30 times, sleeping 100 ms and
        // running a second of main-looper time each round.
        for (int i = 0; i < 30 && launcher.getCellLayout().getChildCount() == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // startCellEdit starts the editor with an intent, which is taken back here to build it.
        launcher.startCellEdit((CellView) launcher.getCellLayout().getChildAt(0));
        CellEditActivity editor = Robolectric.buildActivity(CellEditActivity.class,
                shadowOf(launcher).getNextStartedActivity()).setup().visible().get();
        // Page 1 is the page holding the title field.
        editor.setCurrentPage(1, false);
        ShadowLooper.idleMainLooper();

        EditText title = find(editor.getPage(1).getView(), EditText.class);
        title.setText("Mail");
        ShadowLooper.idleMainLooper();

        // The title reaches the backup item after only a looper idle, with no save step.
        assertEquals("Mail", editor.getBackupItem().getTitle());
    }

    @Test
    public void pickedPaperIsDrawnBehindTheTile() throws Exception {
        PaperStoreTest.downloadHills();
        ActivityController<WpLauncher> home = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().visible();
        settle();
        CellView cell = (CellView) home.get().getCellLayout().getChildAt(0);
        home.get().startCellEdit(cell);
        ActivityController<CellEditActivity> editing = Robolectric.buildActivity(CellEditActivity.class,
                shadowOf(home.get()).getNextStartedActivity()).setup().visible();
        CellEditActivity editor = editing.get();
        // The home screen is paused and stopped, as it would be while the editor is in front; it
        // is restarted and resumed before the checks.
        home.pause().stop();
        View page = editor.getPage(0).getView();
        // Scrolls far enough that the Choose a picture entry is on screen for the tap.
        find(page, RecyclerView.class).scrollBy(0, 3000);
        Views.tap(page, "Choose a picture");
        // The picker is opened for a result; the same intent is used to build the selector and to
        // hand its result back.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        PaperSelectorActivity selector = Robolectric.buildActivity(PaperSelectorActivity.class, pick).setup().visible().get();
        settle();
        find(selector.getWindow().getDecorView(), RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(editor).receiveResult(pick, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        Views.tap(page, "Background picture");
        // The back key leaves the editor, after which the edit is expected on the tile.
        editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
        editing.pause();
        home.restart().start().resume();
        settle();
        settle(); // the picture loads off the main thread

        assertTrue(cell.getCellItem().isFlagSet());
        assertTrue(cell.getBackground() instanceof BackPicDrawable);
        ColorUtils.getInstance().setThemeColor(0xFF3AC46B); // a new theme colour keeps the picture
        assertTrue(cell.getBackground() instanceof BackPicDrawable);
    }
}
