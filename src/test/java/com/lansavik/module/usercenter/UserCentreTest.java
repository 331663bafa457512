package com.lansavik.module.usercenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.service.WorkService;
import com.lansavik.module.translate.TranslatesActivity;
import com.lansavik.module.usercenter.activity.AccountSettingActivity;
import com.lansavik.module.usercenter.activity.CoinsCenterActivity;
import com.lansavik.module.usercenter.activity.LoginActivityNew;
import com.lansavik.module.usercenter.activity.ModifyUserNameActivity;
import com.lansavik.module.usercenter.activity.ResetPasswordActivity;
import com.lansavik.module.usercenter.activity.UserCenterActivity;
import com.lansavik.module.usercenter.activity.VipActivity;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre under the real application, against a local server standing in for the API. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
public class UserCentreTest {
    private HttpServer server;
    private final Map<String, String> replies = new ConcurrentHashMap<>();
    private final Map<String, String> requests = new ConcurrentHashMap<>();
    private Application app;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            ByteArrayOutputStream in = new ByteArrayOutputStream();
            InputStream body = exchange.getRequestBody();
            for (int b; (b = body.read()) >= 0; ) {
                in.write(b);
            }
            requests.put(path, in.toString("UTF-8") + "&" + exchange.getRequestURI().getRawQuery());
            String reply = replies.get(path);
            byte[] bytes = (reply == null ? "" : reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.setProperty(HttpLineClient.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty(HttpLineClient.SERVER_PROPERTY);
    }

    @Test
    public void homeMenuOpensTheUserCentre() throws Exception {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN))
                .setup().visible().get();
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        while (shadowOf(app).getNextStartedService() != null) {
            // services of the home screen's start
        }
        find(launcher.getWindow().getDecorView(), launcher.getString(R.string.usercenter_module_name)).performClick();

        Intent work = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(WorkService.class, work).create().handleIntent();
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceSignInStoresTheUser() throws Exception {
        replies.put("/api/user/sso", "{\"status\":1,\"data\":{\"user_id\":\"7\",\"status\":1,\"token\":\"T7\",\"nick_name\":\"Pixel\"}}");
        replies.put("/api/user/info", "{\"status\":1,\"data\":{\"status\":1,\"user_key\":\"K7\"}}");
        final LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();

        GridView types = (GridView) login.findViewById(R.id.grid_login_other);
        types.performItemClick(null, 0, 0);
        waitFor(() -> login.isFinishing());

        assertTrue(requests.get("/api/user/sso").contains("platform=qq"));
        assertEquals("Pixel", UserInfoLoader.getInstance().getUser(app).getNickName());
        assertTrue(ServiceLocator.getModule("usercenter", UserCenterState.class).isLogin());
    }

    @Test
    public void newPasswordSignsTheUserIn() throws Exception {
        replies.put("/api/user/password", "{\"status\":1,\"data\":{\"code\":1}}");
        replies.put("/api/user/login", "{\"status\":1,\"data\":{\"user_id\":\"13\",\"status\":1,\"token\":\"T13\"}}");
        replies.put("/api/user/sso", "{\"status\":1,\"data\":{\"code\":1,\"sso_token\":\"S13\"}}");
        Intent intent = new Intent(app, ResetPasswordActivity.class).putExtra("ot", "R1").putExtra("phone", "13800000001");
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, intent).setup().get();
        ((EditText) reset.findViewById(R.id.password_edit_phone)).setText("secret2");
        ((EditText) reset.findViewById(R.id.password_edit_verify)).setText("secret2");
        reset.findViewById(R.id.password_btn_next).performClick();
        waitFor(() -> UserInfoLoader.getInstance().getUser(app) != null);

        assertTrue(requests.get("/api/user/login").contains("password=secret2"));
        assertEquals("S13", UserInfoLoader.getInstance().getUser(app).ssoToken);
    }

    @Test
    public void renamedNicknameShowsInAccountSettings() throws Exception {
        signIn("{\"user_id\":\"8\",\"status\":1,\"token\":\"T8\",\"nick_name\":\"Old\"}");
        replies.put("/api/user/nickname", "{\"status\":1,\"code\":1}");
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        final TextView name = (TextView) settings.findViewById(R.id.tv_nick_name);
        assertEquals("Old", name.getText().toString());

        ModifyUserNameActivity modify = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_nick_name)).setText("New");
        modify.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> "New".equals(name.getText().toString()));

        assertTrue(requests.get("/api/user/nickname").contains("nickname=New"));
    }

    @Test
    public void coinCentreListsTheGoods() throws Exception {
        signIn("{\"user_id\":\"9\",\"status\":1,\"token\":\"T9\"}");
        replies.put("/api/coins/goods", "{\"status\":1,\"data\":[{\"id\":1,\"name\":\"Ticket\",\"price\":5}]}");
        replies.put("/api/coins/info", "{\"status\":1,\"data\":{\"coins\":12}}");
        final CoinsCenterActivity coins = Robolectric.buildActivity(CoinsCenterActivity.class).setup().visible().get();

        waitFor(() -> texts(coins.getWindow().getDecorView()).contains("Ticket"));
    }

    @Test
    public void stateComesFromTheUserReply() {
        long expiry = System.currentTimeMillis() + 86400000L;
        signIn("{\"user_id\":\"11\",\"status\":1,\"token\":\"T11\",\"volunteer\":true,\"trial_vip\":true,"
                + "\"vip_expire_time\":" + expiry + "}");
        UserCenterState state = ServiceLocator.getModule("usercenter", UserCenterState.class);

        assertTrue(state.isVolunteer());
        assertTrue(state.isTrialVip());
        assertEquals(expiry, state.getVipExpireTime());
    }

    @Test
    public void vipPurchaseSaysPaymentIsUnavailable() {
        signIn("{\"user_id\":\"15\",\"status\":1,\"token\":\"T15\"}");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().visible().get();
        vip.findViewById(R.id.vip_1years).performClick();
        ShadowLooper.idleMainLooper();

        assertEquals(vip.getString(R.string.vip_payment_unavailable),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(!ServiceLocator.getModule("usercenter", UserCenterState.class).isVip());
    }

    @Test
    public void deviceCountryComesFirstAmongItsLanguage() throws Exception {
        replies.put("/api/translate/languages", "{\"status\":1,\"data\":[{\"id\":1,\"code\":\"en-GB\",\"name\":\"UK\"},"
                + "{\"id\":2,\"code\":\"en-US\",\"name\":\"US\"}]}");
        final Activity translates = Robolectric.buildActivity(TranslatesActivity.class).setup().visible().get();

        waitFor(() -> texts(translates.getWindow().getDecorView()).contains("UK"));
        List<String> shown = texts(translates.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.indexOf("US") < shown.indexOf("UK"));
    }

    private void signIn(String reply) {
        UserInfo2 user = HttpLineClient.getGson().fromJson(reply, UserInfo2.class);
        UserInfoLoader.getInstance().saveUserInfo(app, user);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
