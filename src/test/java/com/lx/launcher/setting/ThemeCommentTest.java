package com.lx.launcher.setting;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.login.account.AccountStorage;
import com.lx.launcher.R;
import com.lx.launcher.async.AppPaths;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A signed-in user rates and comments a theme: the comment goes to ThemeRlyAdd.aspx and the
 * server's answer is shown; code 1 closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeCommentTest {
    private HttpServer server;
    private volatile String query;

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPaths.init(app, "LauncherWP8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            query = exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getRawQuery();
            byte[] bytes = "<root><resultinfo code=\"1\" msg=\"Thanks for your comment\" flag=\"0\"/></root>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(HttpLineClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(HttpLineClient.SERVER_PROPERTY);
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

        assertTrue(query, query.startsWith("/wp8/ThemeRlyAdd.aspx?themeid=7&star=4&content=Nice+colours"));
        assertEquals("Thanks for your comment", ShadowToast.getTextOfLatestToast());
        assertTrue(act.isFinishing());
    }
}
