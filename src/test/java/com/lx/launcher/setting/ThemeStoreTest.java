package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.lx.launcher.async.AppPaths;
import com.lx.launcher.setting.bean.CommentItem;
import com.lx.launcher.setting.model.ThemeItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The old theme store against a local server answering the legacy XML: ThemeMainAct's online list,
 * then a theme's detail with its comments.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeStoreTest {
    private LegacyServer server;

    @Before
    public void startServer() throws Exception {
        AppPaths.init(RuntimeEnvironment.getApplication(), "LauncherWP8");
        server = new LegacyServer(path -> {
            String body = "<root><resultinfo>ok</resultinfo>";
            if (path.endsWith("ThemeList.aspx")) {
                body += "<page>1</page><theme><themeid>7</themeid><themename>Blue Tiles</themename>"
                        + "<downcount>12</downcount></theme>";
            } else if (path.endsWith("ThemeDetail.aspx")) {
                body += "<theme><themeid>7</themeid><themename>Blue Tiles</themename><nick>Ann</nick>"
                        + "<downfrom>1</downfrom><downurl>http://themes.example/down/blue.anall</downurl>"
                        + "<rlycount>2</rlycount><score>4</score></theme>";
            } else if (path.endsWith("ThemeRlyList.aspx")) {
                body += "<reply><nick>Bob</nick><content>Nice colours</content><star>5</star></reply>"
                        + "<reply><nick>Cy</nick><content>Too blue</content><star>2</star></reply>";
            }
            return body + "</root>";
        });
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void onlineListOpensDetailWithComments() throws Exception {
        ThemeMainAct main = Robolectric.buildActivity(ThemeMainAct.class,
                new Intent().putExtra("page", 1)).setup().get();
        AbsListView grid = awaitList(main.pageViews.get(1));
        ThemeItem item = (ThemeItem) grid.getAdapter().getItem(0);
        assertEquals("Blue Tiles", item.name);

        grid.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(ThemeOnlineDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(7, detail.getIntExtra("extral_id", 0));

        ThemeOnlineDetailAct act = Robolectric.buildActivity(ThemeOnlineDetailAct.class, detail).setup().get();
        for (int i = 0; i < 100 && act.theme == null; i++) {
            pump();
        }
        assertNotNull(act.theme);
        assertEquals("Blue Tiles", act.titleBar.getText().toString());
        assertTrue(server.queries.toString(), server.queries.stream().anyMatch(q -> q.startsWith("/wp8/ThemeDetail.aspx?themeid=7&")));
        // a direct download: the bottom bar offers download and comment
        assertEquals(2, act.menuButtons.length);

        act.viewPager.setCurrentItem(1);
        AbsListView comments = awaitList(act.pageViews.get(1));
        assertEquals(2, comments.getAdapter().getCount());
        assertEquals("Nice colours", ((CommentItem) comments.getAdapter().getItem(0)).content);
    }

    private static void pump() throws InterruptedException {
        ShadowLooper.idleMainLooper();
        Thread.sleep(20);
    }

    /** Waits for a list inside the page to get rows from the server. */
    private static AbsListView awaitList(View page) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            AbsListView list = findList(page);
            ListAdapter adapter = list == null ? null : list.getAdapter();
            if (adapter != null && adapter.getCount() > 0) {
                return list;
            }
            pump();
        }
        throw new AssertionError("no rows arrived");
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
