/*
 * Robolectric tests of registration, string translation, coin tasks and web sign-in against a
 * LocalContentServer. Most tests start with register, which drives the register screen with the
 * verify code read from the server's "contentserver" log, and leaves the user signed in. The
 * helpers register, verifyCode, open and fetch are static and also used by UserCentreTest.
 * Navigation is followed by building each target activity from the intent its parent started,
 * calling settle after steps whose effects arrive later.
 */
package com.lansavik.module.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.download.DownloadService;
import com.lansavik.module.themes.AbsThemeListFragment;
import com.lansavik.module.themes.ThemeDetailPageActivity;
import com.lansavik.module.themes.ThemesActivity;
import com.lansavik.module.translate.FileTranslateActivity;
import com.lansavik.module.translate.ItemTranslateActivity;
import com.lansavik.module.translate.LanguageTranslateActivity;
import com.lansavik.module.translate.TranslatesActivity;
import com.lansavik.module.usercenter.activity.AccountSettingActivity;
import com.lansavik.module.usercenter.activity.CoinsCenterActivity;
import com.lansavik.module.usercenter.activity.LoginActivityNew;
import com.lansavik.module.usercenter.activity.RegisterActivity;
import com.lansavik.module.usercenter.activity.TodayTaskActivity;
import com.lansavik.module.usercenter.activity.UserCenterActivity;
import com.lansavik.module.usercenter.activity.WebLoginActivity;
import com.lansavik.module.usercenter.activity.WebLoginActivity$LoginInterface;
import com.lansavik.module.usercenter.plugin.UserLogout;
import com.lansavik.modules.usercenter.UserCenterState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static com.lansavik.testing.Views.tap;
import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts of the content server: a phone number registers with the verify code that the server
 * logs and is signed in; a volunteer translates; a reported task adds coins and a record of its day, a downloaded
 * theme reports its task; the web login page signs in; neither sign-in reads as QQ.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
public class RegisterTest {
    /**
     * JUnit builds a new test-class instance for each test method, so each test gets its own
     * server, run around it by the rule.
     */
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void registeredAccountIsSignedIn() throws Exception {
        register("13800000001", "Neo"); // on the server's volunteer list

        // Both flags are read from the same usercenter module state that the registration filled.
        assertTrue(ServiceLocator.getModule("usercenter", UserCenterState.class).isLogin());
        assertTrue(ServiceLocator.getModule("usercenter", UserCenterState.class).isVolunteer());
        // A fresh user centre must show the registered nickname once settle has run.
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        settle();
        assertNotNull(withText(centre.getWindow().getDecorView(), "Neo"));
    }

    @Test
    public void volunteerTranslatesAString() throws Exception {
        register("13800000001", "Neo");
        Activity languages = Robolectric.buildActivity(TranslatesActivity.class).setup().visible().get();
        settle();
        // Walks from languages to files to strings to the edit screen. Each step goes through
        // open, which asserts which activity was started.
        tap(languages.getWindow().getDecorView(), "Deutsch");
        Activity files = open(languages, LanguageTranslateActivity.class);
        tap(files.getWindow().getDecorView(), "launcher.xml");
        Activity strings = open(files, FileTranslateActivity.class);
        assertNotNull(withText(strings.getWindow().getDecorView(), "Home screen"));
        tap(strings.getWindow().getDecorView(), strings.getString(R.string.action_translate));
        ItemTranslateActivity edit = (ItemTranslateActivity) open(strings, ItemTranslateActivity.class);

        WpMenu menu = new WpMenu(edit);
        edit.onWpMenuCreate(menu);
        edit.onWpMenuPrepare(menu);
        // The first OK comes while the translation field is still empty and must raise the toast.
        // The second OK, after text is set, must finish the screen.
        edit.onWpMenuItemSelected(menu.findItem(R.id.menu_ok));
        assertEquals("Please write your translation", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        ((EditText) edit.findViewById(R.id.translate)).setText("Startseite");
        edit.onWpMenuItemSelected(menu.findItem(R.id.menu_ok));
        settle();
        assertTrue(edit.isFinishing());

        // the server counts it: 1 of the file's 3 strings
        Activity again = Robolectric.buildActivity(LanguageTranslateActivity.class).setup().visible().get();
        settle();
        // One of three strings translated is a third, shown as the whole percent 33.
        assertNotNull(withText(again.getWindow().getDecorView(), "(33%)"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the task icons
    public void reportedTaskAddsItsCoinsAndARecordOfToday() throws Exception {
        register("13800000002", "Ada");
        TodayTaskActivity tasks = Robolectric.buildActivity(TodayTaskActivity.class).setup().visible().get();
        settle();
        // The task row is found through its description text; the icon is looked up inside that
        // text view's parent, so both must share one parent.
        TextView description = withText(tasks.getWindow().getDecorView(), "Make this launcher your home screen.");
        ImageView icon = (ImageView) ((View) description.getParent()).findViewById(R.id.ib_task_icon);
        // Up to 50 rounds, each sleeping 100 ms of real time and advancing the looper 100 ms, so
        // about 5 seconds before the null check fails.
        for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the picture loader hands its results on after a delay
        }
        assertNotNull(icon.getDrawable());
        // Tapping the task's action reports it. The fresh account's balance must then read 20.
        tap(tasks.getWindow().getDecorView(), "Set as default launcher");
        settle();

        CoinsCenterActivity coins = Robolectric.buildActivity(CoinsCenterActivity.class).setup().visible().get();
        settle();
        assertEquals("20", ((TextView) coins.findViewById(R.id.tv_coins_amount)).getText().toString());
        assertNotNull(withText(coins.getWindow().getDecorView(), "Theme voucher")); // the server's goods
        assertNotNull(withText(coins.getWindow().getDecorView(), coins.getString(R.string.coin_exchange)));

        coins.findViewById(R.id.coinRecords).performClick();
        Activity records = open(coins, CommonActivity.class);
        // substring(0, 10) is the length of a yyyy-MM-dd date, so the first record must start with
        // today's date in the device's time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) records.findViewById(R.id.message)).getText().toString().substring(0, 10));
    }

    @Test
    public void downloadedThemeReportsItsTask() throws Exception {
        register("13800000004", "Tess");
        // Storage is mounted, and StatFs reports 100000 blocks total, free and available for it,
        // so free-space checks before saving see room.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        TodayTaskActivity tasks = Robolectric.buildActivity(TodayTaskActivity.class).setup().visible().get();
        settle();
        tap(tasks.getWindow().getDecorView(), "Download a theme");
        ThemesActivity store = (ThemesActivity) open(tasks, ThemesActivity.class);
        store.setCurrentPage(2, false); // hot free
        settle();
        ((AbsThemeListFragment) store.getPage(2)).onItemClick(null, 2); // one that no other test downloads
        ThemeDetailPageActivity detail = (ThemeDetailPageActivity) open(store, ThemeDetailPageActivity.class);
        // Started services are read off until the DownloadService intent comes up. Any services
        // started earlier in the flow are skipped and dropped.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!DownloadService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The service is built from that intent and created, so the download can run inside the
        // test. It is destroyed only at the end, after the coins are checked.
        ServiceController<DownloadService> running = Robolectric.buildService(DownloadService.class, service).create();
        WpMenu menu = new WpMenu(detail);
        detail.onWpMenuCreate(menu);
        detail.onWpMenuPrepare(menu);
        detail.onWpMenuItemSelected(menu.findItem(R.id.menu_down));
        settle();

        CoinsCenterActivity coins = Robolectric.buildActivity(CoinsCenterActivity.class).setup().visible().get();
        settle();
        // A theme download's task must leave this new account with 10 coins.
        assertEquals("10", ((TextView) coins.findViewById(R.id.tv_coins_amount)).getText().toString());
        running.destroy();
    }

    @Test
    public void webLoginPageSignsInWithPhoneAndPassword() throws Exception {
        register("13800000003", "Web");
        assertEquals("WP8", platform()); // an account of its own, not QQ's
        // The user is signed out and the state checked before the web flow, so the later isLogin
        // can only come from the web sign-in.
        new UserLogout().logout(RuntimeEnvironment.getApplication());
        UserCenterState state = ServiceLocator.getModule("usercenter", UserCenterState.class);
        assertFalse(state.isLogin());
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().visible().get();
        assertNotNull(withText(login.getWindow().getDecorView(), "QQ"));
        WpMenu menu = new WpMenu(login);
        login.onWpMenuCreate(menu);
        // The web-login item starts WebLoginActivity. It is set up but not shown, since only its
        // web view's loaded URL and JavaScript interface are used.
        login.onWpMenuItemSelected(menu.findItem(R.id.menu_web_login));
        WebLoginActivity web = Robolectric.buildActivity(WebLoginActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        // the page, as the web view shows it: its form posts the phone and password
        WebView page = web.webView;
        String url = shadowOf(page).getLastLoadedUrl();
        // The page is fetched directly over HTTP: a GET must return the form, and a post with a
        // wrong password must return the error text.
        assertTrue(fetch(url, null).contains("name=\"Password\""));
        assertTrue(fetch(url, "Phone=13800000003&Password=secret2").contains("Wrong phone or password."));
        String reply = fetch(url, "Phone=13800000003&Password=secret1");
        // Takes the text between "JSON.stringify(", which is 15 characters long (hence +15), and
        // the last "));". For example, "x(JSON.stringify({..}));" yields "{..}". That JSON is
        // handed to the interface registered as external, the call the page's script makes.
        String user = reply.substring(reply.indexOf("JSON.stringify(") + 15, reply.lastIndexOf("));"));
        ((WebLoginActivity$LoginInterface) shadowOf(page).getJavascriptInterface("external")).tellUserInfo(user);

        // That single call must both finish the web screen and sign the user in, with the platform
        // still reading as the app's own account.
        assertTrue(web.isFinishing());
        assertTrue(state.isLogin());
        assertEquals("WP8", platform());
    }

    /** The login platform that Account settings shows. */
    private static String platform() {
        // Built and set up but not shown; the platform text is read straight after setup.
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        return ((TextView) settings.findViewById(R.id.tv_platform)).getText().toString();
    }

    /** Signs the phone up on the register screen with the verify code that the content server logs. */
    public static void register(String phone, String nickname) throws Exception {
        // Fills phone, nickname, both password fields with the same value, the code and the
        // agreement box, then selects register. The test fails unless the screen finishes.
        final RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().visible().get();
        ((EditText) register.findViewById(R.id.register_edit_phone)).setText(phone);
        // The code request is made inside verifyCode, so its log handler is attached before the
        // tap and catches the code.
        String code = verifyCode(() -> tap(register.getWindow().getDecorView(), register.getString(R.string.usercenter_get_verify_code)));
        ((EditText) register.findViewById(R.id.register_edit_nickname)).setText(nickname);
        ((EditText) register.findViewById(R.id.register_edit_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_edit_password_ensure)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_edit_verify)).setText(code);
        ((CheckBox) register.findViewById(R.id.register_checkbox_agreement)).setChecked(true);
        WpMenu menu = new WpMenu(register);
        register.onWpMenuCreate(menu);
        register.onWpMenuItemSelected(menu.findItem(R.id.menu_register));
        settle();
        assertTrue(register.isFinishing());
    }

    /** The verify code that the content server logs once the tap has asked for one. */
    static String verifyCode(Runnable tap) throws Exception {
        // A copy-on-write list, since publish may be called from the server's thread rather than
        // the test's.
        final List<String> codes = new CopyOnWriteArrayList<>();
        Handler log = new Handler() {
            @Override
            public void publish(LogRecord record) {
                // Only messages starting with "verify code" count. The greedy regex drops
                // everything through the last ": ", so "verify code ...: 123456" becomes "123456".
                if (record.getMessage().startsWith("verify code")) {
                    codes.add(record.getMessage().replaceAll(".*: ", ""));
                }
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // The handler is attached only around the tap and settle. codes.get(0) throws, failing the
        // test, if no code was logged in that window; if several were, the first is returned.
        Logger.getLogger("contentserver").addHandler(log);
        tap.run();
        settle();
        Logger.getLogger("contentserver").removeHandler(log);
        return codes.get(0);
    }

    /** The activity that the screen started, shown. */
    static Activity open(Activity from, Class<? extends Activity> type) throws Exception {
        // Takes the parent's next started intent and asserts its class before building and showing
        // it. If nothing was started, the component lookup throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, started).setup().visible().get();
        settle();
        return activity;
    }

    /** The page at the URL, or the reply to the form posted there. */
    public static String fetch(String url, String form) throws Exception {
        // With a form, output is enabled and the body written, which makes HttpURLConnection send
        // a POST. Without one, it is a plain GET.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the whole stream one token, so next() returns the full body. An
        // empty body makes next() throw. An error status makes getInputStream throw.
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return all.next();
        }
    }
}
