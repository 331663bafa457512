/*
 * Drives SearchAct against the local content server. It waits for the background loads that fill
 * the category pages and the engine strip, then types a keyword and presses Enter. It checks the
 * VIEW intent, the server's answer to that URL, and the saved history. A link tile's click must
 * also open a page the server serves.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.db.SearchHistoryDb;
import com.lx.launcher.view.TitleLinearLayout;

import contentserver.LocalContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static com.lansavik.module.usercenter.RegisterTest.fetch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The search screen loads its link pages (one per category) from UrlList.aspx and its engine strip
 * from EngineList.aspx, and Enter in its one-line box opens the search URL with the keyword and,
 * with history on, keeps the keyword; the search and the link rows go to the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void linksLoadAndSearchOpensTheKeyword() throws Exception {
        // Item 229504 is changed and saved before the activity is built, so the screen already
        // sees the new value when it is created.
        ItemInfo searchItem = AnallApp.getInstance().getItemStore().getItem(229504);
        searchItem.value = "0";
        AnallApp.getInstance().getItemStore().saveItem(searchItem);
        SearchAct act = Robolectric.buildActivity(SearchAct.class).setup().get();
        TitleLinearLayout titles = act.findViewById(R.id.viewpager_hsv_title);
        LinearLayout engines = act.findViewById(R.id.ll_Engine);
        // Up to 200 rounds of 20 ms, about 4 seconds, let the loads finish off the main thread.
        // Their results are then posted and run by idling the looper. The loop stops once both
        // pages and at least one engine are in place.
        for (int i = 0; i < 200 && (act.pageViews.size() < 2 || engines.getChildCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        assertEquals(2, act.pageViews.size());
        assertEquals("Browse", ((TextView) titles.getChildAt(0)).getText().toString());
        assertEquals("Shopping", ((TextView) titles.getChildAt(1)).getText().toString());
        // The first page is a GridView whose adapter holds the three links of the "Browse"
        // category from the server.
        assertEquals(3, ((GridView) act.pageViews.get(0)).getAdapter().getCount());
        assertEquals(4, engines.getChildCount());
        assertEquals("Bing", ((TextView) engines.getChildAt(0)).getText().toString());

        EditText key = act.findViewById(R.id.search_key);
        key.setText("tiles");
        // Both a down and an up event are sent, so the search fires whichever of the two the box
        // listens for.
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        Intent opened = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("Keywords=tiles"));
        // fetch requests the URL for real, so this checks the server serves the link the screen
        // built, not just its text.
        assertTrue(fetch(opened.getDataString(), null).contains("Results for tiles")); // the content server answers
        // History entry 0 is the keyword just searched, because the history was empty when this
        // test started.
        assertEquals("tiles", SearchHistoryDb.getHistory().get(0));

        GridView links = (GridView) act.pageViews.get(0);
        // getView builds the tile for adapter position 0 so it can be clicked without laying out
        // the grid.
        links.getAdapter().getView(0, null, links).performClick(); // News
        assertTrue(fetch(shadowOf(act).getNextStartedActivity().getDataString(), null).contains("<title>Launcher"));
    }
}
