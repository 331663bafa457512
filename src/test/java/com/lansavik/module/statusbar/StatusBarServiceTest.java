package com.lansavik.module.statusbar;

import android.content.Intent;
import android.view.View;

import com.lansavik.module.statusbar.view.StatusBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** With the default settings (WP8 style) the status bar window shows when the launcher asks for it. */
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
        assertEquals(View.VISIBLE, ((StatusBarView) bar).getVisibility());
    }
}
