/*
 * Checks, under Robolectric, that a download can be deleted from the top app list through a row's
 * popup menu. The test waits for the list to load its apps, then stores a download task in state
 * 16 for the first app and hands the refreshed task list to the adapter's owner. It then
 * long-presses that app's row, checks the menu shows start, and deletes through the menu and its
 * OK dialog. The task must be gone from both the database and the owner's list. The helpers search
 * the view tree depth first.
 */
package com.lx.launcher.setting.view;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lx.launcher.R;
import com.lx.launcher.db.AppDatabase;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.setting.TopAppAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import contentserver.LocalContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The top app list: a long press on an app with a paused download deletes it through the row's menu. */
@RunWith(RobolectricTestRunner.class)
public class TopAppMenuTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void rowMenuDeletesTheDownload() throws InterruptedException {
        TopAppAct act = Robolectric.buildActivity(TopAppAct.class).setup().get();
        ListView list = null;
        // Up to 200 rounds of a 25 ms sleep followed by a looper idle, stopping as soon as a list
        // with loaded apps appears.
        for (int i = 0; i < 200 && list == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            list = loadedList(act.getWindow().getDecorView());
        }
        TopAppListAdapter adapter = adapter(list);
        DownloadTask task = new DownloadTask();
        task.setUrl(adapter.owner.apps.get(0).getUrl());
        task.setFileName("app.apk");
        task.setState(16);
        // The returned task is kept because its id is what the final database check looks up.
        task = AppDatabase.getInstance().saveTask(task);
        // The adapter's rows are built from the owner's task list, so the list is reloaded from
        // the database and the adapter is notified.
        adapter.owner.downloadTasks = AppDatabase.getInstance().queryDownloadTasks(0);
        adapter.notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();

        // The app rows are the last apps.size() items of the adapter, so this is the first app's
        // position; for example, 12 items with 10 apps gives position 2.
        int position = adapter.getCount() - adapter.owner.apps.size();
        // getChildAt counts only attached children, including headers, from the first visible row;
        // with 1 header, position 2 and first visible 0, this is child 3.
        list.getChildAt(list.getHeaderViewsCount() + position - list.getFirstVisiblePosition()).performLongClick();
        PopupWindow menu = shadowOf(act.getApplication()).getLatestPopupWindow();
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(R.id.tv_start).getVisibility());
        menu.getContentView().findViewById(R.id.tv_delete).performClick();
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), act.getString(R.string.ok)).performClick();

        assertNull(AppDatabase.getInstance().getTask(task.getId()));
        assertEquals(0, adapter.owner.downloadTasks.size());
    }

    private static ListView loadedList(View view) {
        // A list counts as loaded only once its adapter is the top app adapter and its owner's app
        // list is set.
        if (view instanceof ListView && adapter((ListView) view) != null && adapter((ListView) view).owner.apps != null) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = loadedList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TopAppListAdapter adapter(ListView list) {
        // A ListView with headers wraps its adapter in a HeaderViewListAdapter, so the real
        // adapter is unwrapped before the type check.
        Object adapter = list.getAdapter() instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        return adapter instanceof TopAppListAdapter ? (TopAppListAdapter) adapter : null;
    }

    private static Button button(View view, String text) {
        // Matches the whole button text exactly, so a button whose text only contains it is
        // skipped.
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button found = button(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
