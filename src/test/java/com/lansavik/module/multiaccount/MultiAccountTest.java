/*
 * Tests the clone-app module's entry and list under Robolectric. pressStart builds the entry
 * screen, feeds it a menu and selects the start item; what that starts shows whether the user got
 * past the membership gate. The first test has no stored user and expects a join dialog. The
 * second test stores a member whose expiry lies ahead and registers a launchable app with the
 * package manager. It then goes through the guide, the clone list, the app picker's result, a
 * launch of the clone and deleting the clone from a dialog.
 */
package com.lansavik.module.multiaccount;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.module.multiaccount.activity.CloneListActivity;
import com.lansavik.module.multiaccount.activity.FirstGuideActivity;
import com.lansavik.module.multiaccount.activity.ListAppActivity;
import com.lansavik.module.multiaccount.models.AppModel;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.multiaccount.activity.SplashActivity;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Clone apps: the VIP gate of the module's entry, then adding, starting and deleting a clone. */
@RunWith(RobolectricTestRunner.class)
public class MultiAccountTest {

    /**
     * The shared application, whose package manager and started-activity queue the tests set up
     * and read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new entry screen without showing it, builds the module's menu itself
     * through the screen's own callback, and selects the start item. It returns the activity that
     * was started, or null when nothing was started.
     */
    private Intent pressStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WpMenu menu = new WpMenu(splash);
        splash.onWpMenuCreate(menu);
        splash.onWpMenuItemSelected(menu.findItem(R.id.chosen));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void userWithoutVipMeetsTheGate() {
        // Without a stored member nothing is started; instead the latest dialog must hold the
        // join-membership text.
        assertNull(pressStart());
        assertNotNull(Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.uc_join_vip)));
    }

    @Test
    public void vipAddsStartsAndDeletesAClone() {
        // The membership expiry is 86,400,000 ms, that is 24 hours, after now, so the stored user
        // counts as a current member when the test runs.
        UserInfo2 user = HttpLineClient.getGson().fromJson("{\"user_id\":\"7\",\"status\":1,\"token\":\"T7\","
                + "\"vip_expire_time\":" + (System.currentTimeMillis() + 86400000L) + "}", UserInfo2.class);
        UserInfoLoader.getInstance().saveUserInfo(app, user);
        ComponentName chat = new ComponentName("org.example.chat", "org.example.chat.Main");
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // The app is registered with a MAIN action and LAUNCHER category filter, so a query for
        // launchable apps can list it.
        packages.addActivityIfNotPresent(chat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(chat, launcher);

        // The first press opens the guide, and the second opens the clone list.
        assertEquals(FirstGuideActivity.class.getName(), pressStart().getComponent().getClassName());
        Intent main = pressStart();
        assertEquals(CloneListActivity.class.getName(), main.getComponent().getClassName());

        CloneListActivity clones = Robolectric.buildActivity(CloneListActivity.class, main).setup().visible().get();
        clones.findViewById(R.id.add_app).performClick();
        // The picker is started for a result, and that result is then fed back with an AppModel
        // for the registered package under the extra key the list reads.
        Intent picker = shadowOf(clones).getNextStartedActivityForResult().intent;
        assertEquals(ListAppActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(clones).receiveResult(picker, Activity.RESULT_OK, new Intent()
                .putExtra("com.lansavik.multiaccount.EXTRA_APP_MODEL", new AppModel(chat.getPackageName(), "Chat")));
        // The count label must show the formatted clone string for 1 once the picked app has been
        // added.
        assertEquals(app.getString(R.string.multiaccount_clones, 1),
                ((TextView) clones.findViewById(R.id.textview_count)).getText().toString());

        RecyclerView list = (RecyclerView) clones.findViewById(R.id.recyclerview_app);
        // Measuring and laying out at 480 × 800 makes the RecyclerView create its child rows so
        // they can be clicked.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Clearing the queue leaves the clone's launch as the only activity started after the
        // click.
        shadowOf(app).clearNextStartedActivities();
        list.getChildAt(0).performClick();
        assertEquals(chat, shadowOf(app).getNextStartedActivity().getComponent());

        // A long click opens a dialog, and the button whose text is the delete string is tapped in
        // it.
        list.getChildAt(0).performLongClick();
        Views.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                app.getString(R.string.multiaccount_delete)).performClick();
        ShadowLooper.idleMainLooper();
        // After the looper runs, the count label must show the clone string for 0.
        assertEquals(app.getString(R.string.multiaccount_clones, 0),
                ((TextView) clones.findViewById(R.id.textview_count)).getText().toString());
    }
}
