package com.lx.launcher.setting;

import android.content.Intent;
import android.widget.EditText;

import com.lansavik.login.account.AccountStorage;
import com.lx.launcher.R;
import com.lx.launcher.async.AppPaths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in user rates and comments a theme: the comment goes to ThemeRlyAdd.aspx and the
 * server's answer is shown; code 1 closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeCommentTest {
    private LegacyServer server;

    @Before
    public void startServer() throws Exception {
        AppPaths.init(RuntimeEnvironment.getApplication(), "LauncherWP8");
        server = new LegacyServer(path ->
                "<root><resultinfo code=\"1\" msg=\"Thanks for your comment\" flag=\"0\"/></root>");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void commentIsPostedAndScreenCloses() throws Exception {
        AccountStorage.getInstance(RuntimeEnvironment.getApplication()).setToken("T-1");
        ThemeCommentAct act = Robolectric.buildActivity(ThemeCommentAct.class, new Intent()
                .putExtra("theme_id", 7).putExtra("theme_title", "Blue Tiles")).setup().get();

        act.findViewById(R.id.iv_star4).performClick();
        ((EditText) act.findViewById(R.id.et_write)).setText("Nice colours");
        act.findViewById(R.id.btn_confirm).performClick();
        for (int i = 0; i < 150 && !act.isFinishing(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }

        String query = server.queries.get(0);
        assertTrue(query, query.startsWith("/wp8/ThemeRlyAdd.aspx?themeid=7&star=4&content=Nice+colours"));
        assertEquals("Thanks for your comment", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }
}
