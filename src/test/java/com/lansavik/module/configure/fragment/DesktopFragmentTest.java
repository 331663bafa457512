/*
 * Opens DesktopFragment in CommonActivity and checks that the weather row shows the no-city text.
 * It then clicks the status-bar row and checks that the started intent names
 * StatusBarConfigFragment in its fragmentName extra.
 */
package com.lansavik.module.configure.fragment;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.module.configure.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Settings > Desktop: with no city chosen the weather row says so; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DesktopFragmentTest {

    @Test
    public void noCityIsShownAndStatusBarRowOpensTheStatusBarPage() {
        Application app = RuntimeEnvironment.getApplication();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class,
                CommonActivity.createIntent(app, DesktopFragment.class.getName(), new Bundle())).setup().visible().get();
        // Lets the fragment's posted work run so its rows are bound before they are searched.
        ShadowLooper.idleMainLooper();
        assertNotNull(withText(activity.getWindow().getDecorView(), app.getString(R.string.configure_weather_no_city)));

        View row = withText(activity.getWindow().getDecorView(), app.getString(R.string.configure_statusbar));
        // Climbs from the matched text to the direct child of the RecyclerView, the row that takes
        // clicks. This needs the text to sit inside a RecyclerView.
        while (!(row.getParent() instanceof RecyclerView))
            row = (View) row.getParent();
        row.performClick();
        ShadowLooper.idleMainLooper();

        // The start is recorded by the activity's shadow, not performed, so the next started
        // intent is read from it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(StatusBarConfigFragment.class.getName(), started.getStringExtra("fragmentName"));
    }
}
