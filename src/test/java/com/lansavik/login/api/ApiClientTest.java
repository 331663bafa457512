/*
 * Runs ApiClient.login against a local content server for an account that the register helper
 * creates first. A wrong password gives result 1 with the server's message. The right one gives 0
 * and fills AccountStorage.
 */
package com.lansavik.login.api;

import android.app.Application;

import com.lansavik.login.account.AccountStorage;
import com.lansavik.module.usercenter.data.UserInfoLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.LocalContentServer;

import static com.lansavik.module.usercenter.RegisterTest.register;
import static org.junit.Assert.assertEquals;

/** The passport login of ApiClient against the content server, for an account signed up on the register screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en-rUS-w360dp-h640dp-xhdpi")
public class ApiClientTest {
    /**
     * As a JUnit rule it wraps each test method, and a new instance is made with each test object.
     */
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void loginStoresTheAccountAndFetchesTheTokenBySso() throws Exception {
        register("13800000008", "Pia");
        Application app = RuntimeEnvironment.getApplication();

        LoginResult refused = new ApiClient(app).login("13800000008", "wrong1");
        assertEquals(1, refused.result);
        assertEquals("wrong user name or password", refused.errorMessage);

        assertEquals(0, new ApiClient(app).login("13800000008", "secret1").result);
        AccountStorage storage = AccountStorage.getInstance(app);
        assertEquals("Pia", storage.getNickname());
        // The stored token has to equal the one UserInfoLoader reports for the signed-in user.
        assertEquals(UserInfoLoader.getInstance().getUser(app).getToken(), storage.getToken());
    }
}
