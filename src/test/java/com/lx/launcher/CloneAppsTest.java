package com.lx.launcher;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.module.multiaccount.activity.FirstGuideActivity;
import com.lansavik.module.multiaccount.activity.ListAppActivity;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.multiaccount.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clone apps (multi-account): the VIP gate, then adding, starting and deleting a clone. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CloneAppsTest {

    private static SplashActivity chooseEnter() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        WpMenu menu = new WpMenu(splash);
        splash.onWpMenuCreate(menu);
        splash.onWpMenuItemSelected(menu.findItem(R.id.chosen));
        return splash;
    }

    @Test
    public void withoutVipTheClonesAskToJoin() {
        SplashActivity splash = chooseEnter();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void vipAddsStartsAndDeletesAClone() throws Exception {
        HomeScreenTest.install("com.example.chat", "com.example.chat.Main", "Chat");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Paid by code in the test alone: the splash's user-centre state answers VIP.
        Field vipInfo = SplashActivity.class.getDeclaredField("vipInfo");
        vipInfo.setAccessible(true);
        vipInfo.set(splash, Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {UserCenterState.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        return method.getReturnType() == boolean.class ? (Object) true : (Object) 0L;
                    }
                }));
        WpMenu menu = new WpMenu(splash);
        splash.onWpMenuCreate(menu);
        splash.onWpMenuItemSelected(menu.findItem(R.id.chosen));

        Intent guideIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(FirstGuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        FirstGuideActivity guide = Robolectric.buildActivity(FirstGuideActivity.class, guideIntent).setup().visible().get();
        HomeScreenTest.settle();
        RecyclerView apps = (RecyclerView) guide.findViewById(R.id.list);
        apps.getChildAt(1).performClick();
        guide.findViewById(R.id.next_step).performClick();
        HomeScreenTest.settle();

        Intent listIntent = shadowOf(guide).getNextStartedActivity();
        assertEquals(ListAppActivity.class.getName(), listIntent.getComponent().getClassName());
        ListAppActivity list = Robolectric.buildActivity(ListAppActivity.class, listIntent).setup().visible().get();
        HomeScreenTest.settle();
        RecyclerView clones = (RecyclerView) list.findViewById(R.id.recyclerview_app);
        assertEquals("Chat", ((TextView) clones.getChildAt(0).findViewById(R.id.name)).getText().toString());

        clones.getChildAt(0).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("com.example.chat", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());

        clones.getChildAt(0).performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        button(confirm.getWindow().getDecorView(), list.getString(R.string.global_delete)).performClick();
        HomeScreenTest.settle();
        assertEquals(0, clones.getAdapter().getItemCount());
    }

    private static View button(View view, String text) {
        if (view.isClickable() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
