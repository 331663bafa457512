/*
 * Tests the search screen against a local content server under Robolectric, opening it from the
 * launcher's search key or building it directly. webSearch builds a search screen, types a word,
 * presses the search button and returns the URL it opens, so engine choices can be compared. Lists
 * that fill from background loads are polled with short sleeps and looper runs until their first
 * entries appear, for at most about 5 seconds. tapWord sends a finger down and up to the list
 * holding a word, so that list's own touch handling picks the word.
 */
package com.lansavik.module.search.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.preference.SpinnerPreference;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.module.configure.fragment.SearchSettingFragment;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.appstore.R;
import com.lansavik.module.search.tools.SearchCache;
import com.lansavik.testing.Views;
import com.lx.launcher.HomeScreenTest;

import contentserver.LocalContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.HttpURLConnection;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's search key opens the search screen, whose typed key reads on its box and whose
 * engine icon opens the engine setting;
 * a web search keeps the engine chosen in the settings through the server setting, whose server
 * answers it with a page of its matching entries; a typed key shows the installed apps
 * and then the server's suggestions that hold it, and a tap on one searches the web for it; a hot web link, under
 * its title, goes to the server too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchActivityTest {

    /**
     * Serves the hot words, suggestions and search result pages the search screen asks for.
     */
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void searchKeyOpensSearchAndTheEngineIconItsSetting() {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        // A full key press, down then up, of the search key must start the search screen.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SEARCH));
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().visible().get();
        ShadowLooper.idleMainLooper();
        EditText key = (EditText) activity.findViewById(R.id.search_key);
        key.setText("weather");
        assertTrue(Views.readable(key));
        activity.findViewById(R.id.iv_engine).performClick();
        // The engine icon starts the settings screen through the application, so the application's
        // queue is read, and the screen must name SearchSettingFragment.
        Intent setting = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchSettingFragment.class.getName(), setting.getStringExtra("fragmentName"));
    }

    @Test
    public void webSearchKeepsTheChosenEngineAndTheServerAnswersWithAPage() throws Exception {
        // The search settings page is hosted by a CommonActivity whose preference fragment carries
        // the tag "main".
        CommonActivity setting = Robolectric.buildActivity(CommonActivity.class, CommonActivity.createIntent(
                RuntimeEnvironment.getApplication(), SearchSettingFragment.class.getName(), null)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        SpinnerPreference engine = (SpinnerPreference) ((SearchSettingFragment) setting.getSupportFragmentManager()
                .findFragmentByTag("main")).findPreference("search.engine");
        // Spinner positions 2 and 1 are chosen in turn with a web search after each; the two
        // searches must open different URLs.
        engine.onItemSelected(null, null, 2);
        String google = webSearch("weather");
        engine.onItemSelected(null, null, 1);
        String bing = webSearch("weather");
        assertNotEquals(google, bing);

        // The URL from the second search is fetched from the local server and must answer 200 with
        // a page holding "Weather Now" as a list entry.
        HttpURLConnection page = (HttpURLConnection) new URL(bing).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(HttpLineClient.readText(page.getInputStream()).contains("<li>Weather Now</li>"));
    }

    @Test
    public void hotWebLinksGoToTheServerAsTheWebSearchDoes() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        View root = activity.getWindow().getDecorView();
        // Waits up to 50 × 100 ms for the hot words to load; each round lets the background work
        // run and then runs its results on the main looper.
        for (int i = 0; i < 50 && Views.withText(root, "Maps") == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // Window coordinates are compared so that the "Popular" title must sit above the word
        // "News".
        int[] title = new int[2], word = new int[2];
        Views.withText(root, "Popular").getLocationInWindow(title);
        Views.withText(root, "News").getLocationInWindow(word);
        assertTrue(title[1] < word[1]);
        tapWord(root, "News");
        assertEquals(server.getBase() + "/news.search.example/", shadowOf(activity).getNextStartedActivity().getDataString());
        tapWord(root, "Maps");
        assertEquals(server.getBase() + "/maps.search.example/", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** A finger down and up on the word, in the word list that takes the touch. */
    private static void tapWord(View root, String word) {
        View child = Views.withText(root, word);
        // getLeft and getTop are relative to the parent, so the centre is given in the parent's
        // coordinates and the events go to the parent.
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        ((View) child.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        ((View) child.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * Each call builds a new search screen, so its engine is read from the setting as it stands at
     * that moment.
     */
    private static String webSearch(String word) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        ((EditText) activity.findViewById(R.id.search_key)).setText(word);
        ((View) activity.findViewById(R.id.iv_search).getParent()).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        return web.getDataString();
    }

    @Test
    public void typedKeyShowsTheServersSuggestionsAndATapSearchesTheWeb() throws Exception {
        // The installed app gives the key "box" a local match to show ahead of the server's
        // suggestions.
        HomeScreenTest.install("com.example.toybox", "com.example.toybox.Main", "Toy Box");
        SearchCache.getInstance(RuntimeEnvironment.getApplication()).release(); // read by an earlier test's screen
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        // Waits, like the hot words, until the server's suggestions have loaded, probing with an
        // empty key.
        for (int i = 0; i < 50 && activity.getSuggestions("").isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ((EditText) activity.findViewById(R.id.search_key)).setText("box");
        ShadowLooper.idleMainLooper();
        // Laying out at 720 × 1280 makes the result list create its rows, so their names can be
        // read in order.
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.fl_search_result).findViewById(R.id.recyclerView);
        results.measure(0, 0);
        results.layout(0, 0, 720, 1280);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < results.getChildCount(); i++) {
            shown.append(((TextView) results.getChildAt(i).findViewById(R.id.manager_app_name)).getText()).append('|');
        }
        // The installed app must come first, followed by the server's two suggestions holding
        // "box", and no other rows.
        assertEquals("Toy Box|Music Box|File Box|", shown.toString());
        // Row 2 is "File Box"; tapping it must open a web search on the server whose query ends
        // with the name, where the space is encoded as "+".
        results.getChildAt(2).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getDataString(), web.getDataString().startsWith(server.getBase() + "/yahoo.search.example/search?")
                && web.getDataString().endsWith("File+Box"));
    }
}
