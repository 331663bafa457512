/*
 * Robolectric tests of the user centre's screens against a LocalContentServer, with accounts
 * signed up through RegisterTest's register, verifyCode and open. Results that arrive later are
 * awaited with waitFor, which polls a condition while draining the main looper. texts flattens a
 * view tree into its text in layout order for ordering checks. The tests cover the launcher's menu
 * entry, device and password sign-in, renaming, the VIP message, language order, message read
 * state and the empty coin record list.
 */
package com.lansavik.module.usercenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.service.WorkService;
import com.lansavik.module.translate.TranslatesActivity;
import com.lansavik.module.usercenter.activity.AccountSettingActivity;
import com.lansavik.module.usercenter.activity.AuthActivity;
import com.lansavik.module.usercenter.activity.CoinsCenterActivity;
import com.lansavik.module.usercenter.activity.CoinsRecordFragment;
import com.lansavik.module.usercenter.activity.LoginActivityNew;
import com.lansavik.module.usercenter.activity.ModifyUserNameActivity;
import com.lansavik.module.usercenter.activity.ResetPasswordActivity;
import com.lansavik.module.usercenter.activity.UserCenterActivity;
import com.lansavik.module.usercenter.activity.VipActivity;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.module.usercenter.plugin.UserLogout;
import com.lansavik.modules.db.DbManager;
import com.lansavik.modules.db.dao.UserMessageDao;
import com.lansavik.modules.db.green.UserMessage;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.testing.Views;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import contentserver.LocalContentServer;
import z.hol.loadingstate.LoadingStateLayout;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

import static com.lansavik.module.usercenter.RegisterTest.open;
import static com.lansavik.module.usercenter.RegisterTest.register;
import static com.lansavik.module.usercenter.RegisterTest.verifyCode;
import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre under the real application, against the content server; accounts signed up on its screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
public class UserCentreTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    /**
     * The Robolectric application, whose shadow records started services and activities and whose
     * preferences are checked after a password reset.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeMenuOpensTheUserCentre() throws Exception {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN))
                .setup().visible().get();
        // A full menu key press, down then up, then a looper drain so the menu it opens is shown.
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        ShadowLooper.idleMainLooper();
        // Consumes every service started so far, so the next one read after the click is the one
        // the click started.
        while (shadowOf(app).getNextStartedService() != null) {
            // services of the home screen's start
        }
        withText(launcher.getWindow().getDecorView(), launcher.getString(R.string.usercenter_module_name)).performClick();

        Intent work = shadowOf(app).getNextStartedService();
        // The click's intent is handed to WorkService and handled synchronously through
        // handleIntent; that must start UserCenterActivity.
        Robolectric.buildIntentService(WorkService.class, work).create().handleIntent();
        assertEquals(UserCenterActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deviceSignInStoresTheUser() throws Exception {
        final LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();

        GridView types = (GridView) login.findViewById(R.id.grid_login_other);
        // Picks the first sign-in type in the grid and waits until the login screen finishes.
        types.performItemClick(null, 0, 0); // QQ: its stand-in answers with this device
        waitFor(() -> login.isFinishing());

        // The stored user's nickname must equal the device model.
        assertEquals(Build.MODEL, UserInfoLoader.getInstance().getUser(app).getNickName());
        assertTrue(ServiceLocator.getModule("usercenter", UserCenterState.class).isLogin());
    }

    @Test
    public void newPasswordSignsTheUserIn() throws Exception {
        register("13800000005", "Reset");
        new UserLogout().logout(app);
        UserCenterState state = ServiceLocator.getModule("usercenter", UserCenterState.class);
        assertFalse(state.isLogin());
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().visible().get();
        WpMenu menu = new WpMenu(login);
        login.onWpMenuCreate(menu);
        login.onWpMenuItemSelected(menu.findItem(R.id.menu_reset_password));
        final Activity auth = open(login, AuthActivity.class);
        ((EditText) auth.findViewById(R.id.password_edit_phone)).setText("13800000005");
        // The phone is set before verifyCode runs the button click, and the code the server logs
        // is typed back in.
        String code = verifyCode(() -> auth.findViewById(R.id.password_btn_verify).performClick());
        ((EditText) auth.findViewById(R.id.password_edit_verify)).setText(code);
        auth.findViewById(R.id.password_btn_next).performClick();
        // Peeks rather than takes, so open can still read the started intent next.
        waitFor(() -> shadowOf(auth).peekNextStartedActivity() != null);

        Activity reset = open(auth, ResetPasswordActivity.class);
        ((EditText) reset.findViewById(R.id.password_edit_phone)).setText("secret2");
        ((EditText) reset.findViewById(R.id.password_edit_verify)).setText("secret2");
        reset.findViewById(R.id.password_btn_next).performClick();
        waitFor(() -> reset.isFinishing());

        assertTrue(state.isLogin());
        assertEquals("Reset", UserInfoLoader.getInstance().getUser(app).getNickName());
        // The new password must not be stored as any plain value in the usercenter preferences,
        // even though sign-in succeeds.
        assertFalse(app.getSharedPreferences("usercenter", Activity.MODE_PRIVATE).getAll().containsValue("secret2"));
        assertEquals(UserCenterActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void renamedNicknameShowsInAccountSettings() throws Exception {
        register("13800000006", "Old");
        // Settings is built before the rename. The wait watches that same text view, so the rename
        // must update the already open screen.
        AccountSettingActivity settings = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        final TextView name = (TextView) settings.findViewById(R.id.tv_nick_name);
        assertEquals("Old", name.getText().toString());

        ModifyUserNameActivity modify = Robolectric.buildActivity(ModifyUserNameActivity.class).setup().get();
        ((EditText) modify.findViewById(R.id.et_nick_name)).setText("New");
        modify.findViewById(R.id.btn_complete).performClick();
        waitFor(() -> "New".equals(name.getText().toString()));
    }

    @Test
    public void vipPurchaseSaysPaymentIsUnavailable() throws Exception {
        register("13800000007", "Vip");
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().visible().get();
        vip.findViewById(R.id.vip_1years).performClick();
        ShadowLooper.idleMainLooper();

        // The one-year option must show the payment-unavailable toast and leave the VIP flag
        // false.
        assertEquals(vip.getString(R.string.vip_payment_unavailable),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(!ServiceLocator.getModule("usercenter", UserCenterState.class).isVip());
    }

    @Test
    @Config(qualifiers = "es-rMX-w360dp-h640dp-xhdpi")
    public void deviceCountryComesFirstAmongItsLanguage() throws Exception {
        final Activity translates = Robolectric.buildActivity(TranslatesActivity.class).setup().visible().get();

        // Waits until German appears, then requires Mexican Spanish first, before plain Spanish,
        // which must come before German. shown.toString() lists every text if that fails.
        waitFor(() -> texts(translates.getWindow().getDecorView()).contains("Deutsch"));
        List<String> shown = texts(translates.getWindow().getDecorView());
        int mexico = shown.indexOf("Español (México)"), spanish = shown.indexOf("Español");
        assertTrue(shown.toString(), 0 <= mexico && mexico < spanish && spanish < shown.indexOf("Deutsch"));
    }

    @Test
    public void openedMessageIsStoredAsRead() throws Exception {
        UserMessageDao dao = DbManager.getInstance().getDaoSession().getUserMessageDao();
        UserMessage message = new UserMessage();
        message.title = "Welcome";
        message.message = "Hello";
        dao.insert(message);
        ((UserCenterService) ServiceLocator.getModule("usercenter", UserCenterService.class)).openMessages(app);
        // openMessages starts its screen through the application, so the intent is read from the
        // application's shadow.
        Activity messages = Robolectric.buildActivity(CommonActivity.class, shadowOf(app).getNextStartedActivity())
                .setup().visible().get();
        RecyclerView list = Views.find(messages.getWindow().getDecorView(), RecyclerView.class);
        // Waits until the first row is bound, then clicks it.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        // detachAll clears the DAO's cached entities, so load reads the row from the database and
        // state 1 proves the click was stored.
        dao.detachAll();
        assertEquals(1, dao.load(message.id).state);
    }

    @Test
    public void coinRecordsOfANewUserShowTheEmptyState() throws Exception {
        register("13800000008", "Coins");
        CoinsCenterActivity centre = Robolectric.buildActivity(CoinsCenterActivity.class).setup().visible().get();
        centre.findViewById(R.id.coinRecords).performClick();
        // Only created and started here, so the state listener is attached before resume and no
        // change made from then on is missed.
        ActivityController<CommonActivity> page = Robolectric.buildActivity(CommonActivity.class,
                shadowOf(centre).getNextStartedActivity()).create().start(); // the request is on its way
        SimpleViewWithLoadingState list = Views.find(page.get().getWindow().getDecorView(),
                SimpleViewWithLoadingState.class);
        List<LoadingStateLayout.State> states = new ArrayList<>();
        list.setOnStateChangeListener((layout, state) -> states.add(state));
        page.resume().visible();
        // Waits until at least one state was recorded and the last one is not LOADING, then drains
        // once more. states.toString() shows the whole history if the final state is not EMPTY.
        waitFor(() -> !states.isEmpty() && states.get(states.size() - 1) != LoadingStateLayout.State.LOADING);
        ShadowLooper.idleMainLooper();
        assertEquals(states.toString(), LoadingStateLayout.State.EMPTY, list.getState());
        assertTrue(Views.withText(list, page.get().getString(R.string.coin_store_empty)) != null);
    }

    /**
     * Up to 200 rounds of a looper drain plus a 25 ms sleep, about 5 seconds. The condition is
     * then checked once more, so a timeout fails as an assertion.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(condition.call());
    }

    /**
     * Depth first in child order. A TextView, including its subclasses such as EditText, adds its
     * own text and stops there; other non-group views add nothing.
     */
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
