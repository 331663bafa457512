package com.lansavik.login.api;

import android.app.Application;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.login.account.AccountStorage;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The passport requests of ApiClient against a local server standing in for passport.example. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiClientTest {
    private HttpServer server;
    private final Map<String, String> replies = new HashMap<>();
    private final Map<String, String> requests = new HashMap<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)
                    + exchange.getRequestURI().getRawQuery());
            String reply = replies.get(path);
            byte[] body = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            if (path.endsWith("ssologin.aspx")) {
                exchange.getResponseHeaders().add("Token", "T-1");
            }
            exchange.sendResponseHeaders(reply == null ? 500 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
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

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    @Test
    public void loginStoresTheAccountAndFetchesTheTokenBySso() {
        replies.put("/proxy", "{\"userid\":\"7\",\"UserFace\":\"f.png\",\"NickName\":\"Nick\",\"msg\":\"stp1\"}");
        replies.put("/wp8/ssologin.aspx", "{\"result\":\"ok\"}");
        Application app = RuntimeEnvironment.getApplication();

        LoginResult result = new ApiClient(app).login("a@b.example", "pw");

        assertEquals(0, result.result);
        assertTrue(requests.get("/proxy").contains("Username=a%40b.example"));
        assertTrue(requests.get("/wp8/ssologin.aspx").contains("stp=stp1"));
        AccountStorage storage = AccountStorage.getInstance(app);
        assertEquals("Nick", storage.getNickname());
        assertEquals("T-1", storage.getToken());
    }

    @Test
    public void errorRepliesAndFailedRequests() {
        Application app = RuntimeEnvironment.getApplication();
        replies.put("/proxy", "{\"error\":\"bad password\"}");
        LoginResult refused = new ApiClient(app).login("a@b.example", "pw");
        assertEquals(1, refused.result);
        assertEquals("bad password", refused.errorMessage);

        replies.remove("/proxy");
        assertNull(new ApiClient(app).login("a@b.example", "pw"));
    }
}
