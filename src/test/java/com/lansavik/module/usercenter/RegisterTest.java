package com.lansavik.module.usercenter;

import android.widget.CheckBox;
import android.widget.EditText;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.usercenter.activity.RegisterActivity;
import com.lansavik.module.usercenter.activity.UserCenterActivity;
import com.lansavik.modules.usercenter.UserCenterState;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A phone number registers with the verify code that the content server logs, and the new account is signed in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
public class RegisterTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void registeredAccountIsSignedIn() throws Exception {
        final List<String> codes = new CopyOnWriteArrayList<>();
        Logger.getLogger("contentserver").addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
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
        });
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.register_edit_phone)).setText("13800000001"); // on the server's volunteer list
        register.findViewById(R.id.register_btn_code).performClick();
        settle();
        ((EditText) register.findViewById(R.id.register_edit_nickname)).setText("Neo");
        ((EditText) register.findViewById(R.id.register_edit_password)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_edit_password_ensure)).setText("secret1");
        ((EditText) register.findViewById(R.id.register_edit_verify)).setText(codes.get(0));
        ((CheckBox) register.findViewById(R.id.register_checkbox_agreement)).setChecked(true);
        WpMenu menu = new WpMenu(register);
        register.onWpMenuCreate(menu);
        register.onWpMenuItemSelected(menu.findItem(R.id.menu_register));
        settle();

        assertTrue(register.isFinishing());
        assertTrue(ServiceLocator.getModule("usercenter", UserCenterState.class).isLogin());
        assertTrue(ServiceLocator.getModule("usercenter", UserCenterState.class).isVolunteer());
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().visible().get();
        settle();
        assertNotNull(withText(centre.getWindow().getDecorView(), "Neo"));
    }
}
