package com.lansavik.module.search.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.module.configure.fragment.SearchSettingFragment;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.appstore.R;

import contentserver.LocalContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen's search key opens the search screen, whose engine icon opens the engine setting;
 * a web search goes to the engine through the server setting; the server's suggestions for a typed
 * key show among its results, and a tap searches the web for one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchActivityTest {

    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void searchKeyOpensSearchAndTheEngineIconItsSetting() {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        launcher.onSearchRequested();
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().visible().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.iv_engine).performClick();
        Intent setting = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchSettingFragment.class.getName(), setting.getStringExtra("fragmentName"));
    }

    @Test
    public void webSearchGoesToTheServerSetting() {
        System.setProperty("launcher.server", "http://127.0.0.1:8080");
        try {
            SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
            ((EditText) activity.findViewById(R.id.search_key)).setText("weather");
            ((View) activity.findViewById(R.id.iv_search).getParent()).performClick();
            Intent web = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, web.getAction());
            assertTrue(web.getDataString(), web.getDataString().startsWith("http://127.0.0.1:8080/search?")
                    && web.getDataString().endsWith("weather"));
        } finally {
            System.clearProperty("launcher.server");
        }
    }

    @Test
    public void typedKeyShowsTheServersSuggestionsAndATapSearchesTheWeb() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().visible().get();
        for (int i = 0; i < 50 && activity.getSuggestions("").isEmpty(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        ((EditText) activity.findViewById(R.id.search_key)).setText("box");
        ShadowLooper.idleMainLooper();
        RecyclerView results = (RecyclerView) activity.findViewById(R.id.fl_search_result).findViewById(R.id.recyclerView);
        results.measure(0, 0);
        results.layout(0, 0, 720, 1280);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < results.getChildCount(); i++) {
            shown.append(((TextView) results.getChildAt(i).findViewById(R.id.manager_app_name)).getText()).append('|');
        }
        assertEquals("Music Box|File Box|", shown.toString());
        results.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertTrue(web.getDataString(), web.getDataString().startsWith(server.getBase() + "/search?")
                && web.getDataString().endsWith("File+Box"));
    }
}
