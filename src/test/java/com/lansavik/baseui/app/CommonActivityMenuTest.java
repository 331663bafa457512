/*
 * Opens CommonActivity with a fragment name and arguments under Robolectric, builds a WpMenu from
 * it and checks which items the fragment's menu yields. One test taps the save item with no theme
 * name and reads the toast. The other passes hasShare false and expects the share item to be gone.
 * Both go through open, which hands back the activity in a one-element array alongside the menu.
 */
package com.lansavik.baseui.app;

import android.app.Application;
import android.os.Bundle;
import android.widget.TextView;

import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.module.themes.SaveThemeFragment;
import com.lx.launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** CommonActivity hosts a fragment, whose menu XML becomes the screen's WpMenu. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityMenuTest {

    private WpMenu open(Bundle args, CommonActivity[] out) {
        Application app = RuntimeEnvironment.getApplication();
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class,
                CommonActivity.createIntent(app, SaveThemeFragment.class.getName(), args)).setup().get();
        // Runs posted main-thread work so the fragment is attached before its menu is asked for.
        ShadowLooper.idleMainLooper();
        WpMenu menu = new WpMenu(activity);
        // The menu is filled first, and prepare is called only after that.
        activity.onWpMenuCreate(menu);
        activity.onWpMenuPrepare(menu);
        // The array slot lets the caller reach the activity as well as the returned menu.
        out[0] = activity;
        return menu;
    }

    @Test
    public void fragmentMenuComesFromXmlAndItsItemsAct() {
        CommonActivity[] activity = new CommonActivity[1];
        WpMenu menu = open(new Bundle(), activity);
        assertEquals(activity[0].getString(R.string.save), menu.findItem(R.id.menu_save).getTitle().toString());
        assertNotNull(menu.findItem(R.id.menu_save_share));

        // Saving without a theme name asks for one.
        activity[0].onWpMenuItemSelected(menu.findItem(R.id.menu_save));
        assertEquals(activity[0].getString(R.string.theme_name_message),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }

    @Test
    public void shareItemIsRemovedWhenTheCallerAsksForNoShare() {
        Bundle args = new Bundle();
        args.putBoolean("hasShare", false);
        WpMenu menu = open(args, new CommonActivity[1]);
        assertNotNull(menu.findItem(R.id.menu_save));
        assertNull(menu.findItem(R.id.menu_save_share));
    }
}
