/*
 * Starts StatusBarService with the show-bar action and reads its private barView by reflection.
 * The bar tests then check that view's visibility and clock layout, and that the battery text
 * stays visible after its status flips quickly. The other tests host an AppsItemView, a row of 25
 * dp notification icon slots, in a bare Activity. The row, resize and post helpers let them check
 * which icon views remain as notifications overflow the slots, are updated, are removed, or come
 * back when the row grows. Every helper idles the main looper, so posted layout and add work is
 * finished before the next assertion.
 */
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
        // startCommand(0, 1) delivers the show-bar intent with no flags and start id 1. Idling
        // then advances the main looper's clock by 200 ms and runs every task due within that
        // time.
        StatusBarService service = Robolectric.buildService(StatusBarService.class,
                new Intent("com.lansavik.module.statusbar.ACTION_SHOW_BAR")).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // barView is private, so it is read by reflection. If the service has not created the bar,
        // this returns null and the instanceof check in the test fails.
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
        // Three conditions must all hold: the clock has text, its right edge lies inside the bar,
        // and it is at least as wide as the painted text.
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
        // The one-second idle gives any delayed hide posted by the status changes time to run
        // before visibility is checked.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, battery.getVisibility());
    }

    /** A row of the given number of icon slots, shown. */
    private static AppsItemView row(int slots) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        AppsItemView apps = new AppsItemView(host);
        // Both width and height are slots times 25 dp in pixels, so the row is square. For
        // example, two slots give a 50 dp square.
        int width = slots * LocalDisplay.dp2px(25f);
        host.setContentView(apps, new ViewGroup.LayoutParams(width, width));
        ShadowLooper.idleMainLooper();
        return apps;
    }

    private static void resize(AppsItemView apps, int slots) {
        // Only the width changes here. requestLayout followed by an idle makes the row lay out
        // again for the new slot count.
        apps.getLayoutParams().width = slots * LocalDisplay.dp2px(25f);
        apps.requestLayout();
        ShadowLooper.idleMainLooper();
    }

    /** Posts (or updates) notification id of this app, with an icon. */
    private static NotificationItem post(AppsItemView apps, int id) {
        NotificationItem item = new NotificationItem();
        // Every posted item carries this app's package name, so only the id tells items apart.
        // Posting an id again counts as an update to that notification.
        item.setPackageName(RuntimeEnvironment.getApplication().getPackageName());
        item.setId(id);
        item.setIconId(com.lansavik.module.lockscreen.R.drawable.ico_bell_nor);
        apps.addItem(item);
        ShadowLooper.idleMainLooper();
        return item;
    }

    @Test
    public void removedNotificationIconDoesNotComeBack() throws Exception {
        // Three notifications compete for two slots, so the row holds two children. The view at
        // index 1 is taken to be the newest one's. After that item is removed, no child may be
        // that same view object.
        AppsItemView apps = row(2); // two icon slots
        NotificationItem newestItem = null;
        for (int i = 0; i < 3; i++) {
            newestItem = post(apps, i);
        }
        assertEquals(2, apps.getChildCount());
        View newest = apps.getChildAt(1);
        apps.removeItem(newestItem);
        for (int i = 0; i < apps.getChildCount(); i++) {
            assertTrue(apps.getChildAt(i) != newest);
        }
    }

    @Test
    public void updatedNotificationKeepsItsIconOverAnOlderOne() {
        AppsItemView apps = row(2);
        post(apps, 0);
        post(apps, 1);
        // The view for id 1 must survive both its own re-post and the arrival of id 2, while the
        // row stays at two children.
        View updated = apps.getChildAt(1);
        post(apps, 1); // the same notification again
        post(apps, 2);
        assertEquals(2, apps.getChildCount());
        assertTrue(apps.indexOfChild(updated) >= 0);
    }

    @Test
    public void iconShownAgainWhenTheRowGrowsIsRemovedWithItsNotification() {
        AppsItemView apps = row(3);
        post(apps, 0);
        NotificationItem second = post(apps, 1);
        post(apps, 2);
        // Shrinking to one slot and growing back to three makes the row hide icons and then show
        // them again. Removing the second notification afterwards must leave exactly one child.
        resize(apps, 1);
        resize(apps, 3);
        apps.removeItem(second);
        assertEquals(1, apps.getChildCount());
    }
}
