package com.lx.launcher.setting;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.lansavik.module.usercenter.activity.LoginActivityNew;
import com.lx.launcher.R;
import com.lx.launcher.setting.bean.CommentItem;

import contentserver.LocalContentServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.lx.launcher.setting.ThemeStoreTest.await;
import static com.lx.launcher.setting.ThemeStoreTest.awaitList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * A user signed in through the program's login rates and comments a theme of the old store (the
 * comment readable as typed): it goes to ThemeRlyAdd.aspx, the server's message shows, the screen
 * closes and the theme's comment page lists it on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeCommentTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void signedInUserPostsAComment() throws Exception {
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((GridView) login.findViewById(com.lansavik.module.usercenter.R.id.grid_login_other)).performItemClick(null, 0, 0);
        await(login::isFinishing);

        ThemeCommentAct act = Robolectric.buildActivity(ThemeCommentAct.class, new Intent()
                .putExtra("theme_id", 1).putExtra("theme_title", "Metro Blue")).setup().get();
        act.findViewById(R.id.iv_star4).performClick();
        EditText write = act.findViewById(R.id.et_write);
        write.setText("Nice colours");
        assertNotEquals(((ColorDrawable) write.getBackground()).getColor(), write.getCurrentTextColor());
        act.findViewById(R.id.btn_confirm).performClick();
        await(act::isFinishing);
        assertEquals("Comment posted", ShadowToast.getTextOfLatestToast());

        ThemeOnlineDetailAct detail = Robolectric.buildActivity(ThemeOnlineDetailAct.class,
                new Intent().putExtra("extral_id", 1)).setup().visible().get();
        detail.viewPager.setCurrentItem(1);
        AbsListView comments = awaitList(detail.pageViews.get(1));
        assertEquals("Nice colours", ((CommentItem) comments.getAdapter().getItem(0)).content);
        // the list has room on screen and draws the comment, above the page's bar (Download, Comment)
        View bar = detail.pageViews.get(1).findViewById(R.id.bottom_linear);
        await(() -> comments.getChildCount() > 0 && bar.getHeight() > 0);
        assertTrue(comments.getHeight() > 0 && bar.getBottom() <= detail.pageViews.get(1).getHeight());
    }
}
