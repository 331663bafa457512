package com.lansavik.module.statusbar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.statusbar.view.AppsItemView;
import com.lansavik.module.statusbar.view.StatusBarItemTextView;
import com.lansavik.modules.applist.model.NotificationItem;
import com.lansavik.module.statusbar.view.StatusBarTimeView;
import com.lansavik.module.statusbar.view.StatusBarView;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * With the default settings (WP8 style) the status bar window shows when the launcher asks for it,
 * its clock within the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarServiceTest {

    /** The bar that the service shows when the launcher asks for it. */
    private static Object shownBar() throws Exception {
        StatusBarService service = Robolectric.buildService(StatusBarService.class,
                new Intent("com.lansavik.module.statusbar.ACTION_SHOW_BAR")).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        java.lang.reflect.Field field = StatusBarService.class.getDeclaredField("barView");
        field.setAccessible(true);
        return field.get(service);
    }

    @Test
    public void barShowsWithDefaultSettings() throws Exception {
        Object bar = shownBar();
        assertTrue(bar instanceof StatusBarView);
        StatusBarView view = (StatusBarView) bar;
        assertEquals(View.VISIBLE, view.getVisibility());
        // laid out again with the clock's text: the clock fits in the bar, wide enough for its text
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getWidth(), view.getHeight());
        TextView time = Views.find(view, StatusBarTimeView.class);
        assertTrue(time.getText().length() > 0 && time.getRight() <= view.getWidth()
                && time.getWidth() >= time.getPaint().measureText(time.getText().toString()));
    }

    @Test
    public void textItemShownAgainStaysShown() throws Exception {
        StatusBarItemTextView battery = (StatusBarItemTextView) ((View) shownBar())
                .findViewById(com.lansavik.module.lockscreen.R.id.status_battery_text);
        battery.setStatus(1);
        battery.setStatus(3); // percent off, and on again at once
        battery.setStatus(1);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, battery.getVisibility());
    }

    @Test
    public void removedNotificationIconDoesNotComeBack() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        AppsItemView apps = new AppsItemView(host);
        int width = 2 * LocalDisplay.dp2px(25f); // two icon slots
        host.setContentView(apps, new ViewGroup.LayoutParams(width, width));
        ShadowLooper.idleMainLooper();
        NotificationItem[] items = new NotificationItem[3];
        for (int i = 0; i < items.length; i++) {
            items[i] = new NotificationItem();
            items[i].setPackageName(RuntimeEnvironment.getApplication().getPackageName());
            items[i].setId(i);
            items[i].setIconId(com.lansavik.module.lockscreen.R.drawable.ico_bell_nor);
            apps.addItem(items[i]);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, apps.getChildCount());
        View newest = apps.getChildAt(1);
        apps.removeItem(items[2]);
        for (int i = 0; i < apps.getChildCount(); i++) {
            assertTrue(apps.getChildAt(i) != newest);
        }
    }
}
