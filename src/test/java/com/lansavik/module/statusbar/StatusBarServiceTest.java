package com.lansavik.module.statusbar;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lansavik.module.statusbar.view.StatusBarItemTextView;
import com.lansavik.module.statusbar.view.StatusBarTimeView;
import com.lansavik.module.statusbar.view.StatusBarView;
import com.lansavik.testing.Views;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * With the default settings (WP8 style) the status bar window shows when the launcher asks for it,
 * its clock within the bar.
 */
@RunWith(RobolectricTestRunner.class)
public class StatusBarServiceTest {

    @Test
    public void barShowsWithDefaultSettings() throws Exception {
        StatusBarService service = Robolectric.buildService(StatusBarService.class,
                new Intent("com.lansavik.module.statusbar.ACTION_SHOW_BAR")).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        java.lang.reflect.Field field = StatusBarService.class.getDeclaredField("barView");
        field.setAccessible(true);
        Object bar = field.get(service);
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
        StatusBarService service = Robolectric.buildService(StatusBarService.class,
                new Intent("com.lansavik.module.statusbar.ACTION_SHOW_BAR")).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        java.lang.reflect.Field field = StatusBarService.class.getDeclaredField("barView");
        field.setAccessible(true);
        StatusBarItemTextView battery = (StatusBarItemTextView) ((View) field.get(service))
                .findViewById(com.lansavik.module.lockscreen.R.id.status_battery_text);
        battery.setStatus(1);
        battery.setStatus(3); // percent off, and on again at once
        battery.setStatus(1);
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, battery.getVisibility());
    }
}
