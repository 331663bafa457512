/*
 * Opens the first-run guide, checks its first page image and steps through it with the next
 * button.
 */
package com.lansavik.module.launcher;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first-run guide shows its step pictures and closes after the last step. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void stepsShowTheirPicturesAndNextClosesAfterTheLast() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.wp_pager);
        ImageView page = (ImageView) pager.getChildAt(0);
        // getCreatedFromResId tells which drawable resource the page image was made from.
        assertEquals(R.drawable.pic_folder_tips_1, shadowOf(page.getDrawable()).getCreatedFromResId());

        for (int i = 0; i < 3; i++) {
            guide.findViewById(R.id.next).performClick();
        }
        // Three clicks leave the pager on index 2 with the activity finishing, so the click on the
        // last page closes the guide instead of moving on.
        assertEquals(2, pager.getCurrentItem());
        assertTrue(guide.isFinishing());
    }
}
