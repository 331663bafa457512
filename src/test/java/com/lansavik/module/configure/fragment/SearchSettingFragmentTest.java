/*
 * Starts the launcher and notes that its app-list search box is visible, then opens
 * SearchSettingFragment in CommonActivity and finds rows by their titles. After the app-list
 * search box row is tapped, the stored preference, the configure module and the launcher's box
 * must all turn off.
 */
package com.lansavik.module.configure.fragment;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.config.ConfigModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A preference screen of the settings shows its preferences and stores a changed value, which the
 * running home screen follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchSettingFragmentTest {

    /**
     * Searches depth-first for a TextView whose text equals the given string. From it, the walk
     * climbs parents until the next parent is a RecyclerView or not a View, and returns the view
     * reached. Returns null when no TextView matches.
     */
    private static View rowWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View row = view;
            // Outside a RecyclerView the climb stops at the root view, whose parent is not a View.
            while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) {
                row = (View) row.getParent();
            }
            return row;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void tappingTheSwitchRowStoresTheNewValueAndTheAppListHidesItsSearchBox() {
        Application app = RuntimeEnvironment.getApplication();
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ViewGroup apps = (ViewGroup) launcher.findViewById(com.lansavik.module.launcher.R.id.launcher_screen_apps_root);
        // The search box is taken by position: the first child of the first child of the app list
        // root.
        View searchBox = ((ViewGroup) apps.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, searchBox.getVisibility());
        CommonActivity activity = Robolectric.buildActivity(CommonActivity.class,
                CommonActivity.createIntent(app, SearchSettingFragment.class.getName(), null)).setup().visible().get();
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        assertNotNull(rowWithText(root, "Search engine"));
        // The module is read before the tap and kept, so the later check sees the same object
        // change.
        ConfigModule config = ServiceLocator.getModule("configure", ConfigModule.class);
        assertTrue(config.isAppSearchEnabled());

        rowWithText(root, "Search box in app list").performClick();
        ShadowLooper.idleMainLooper();

        // The preference key defaults to true here, so false can only come from the write.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("search.show_on_applist", true));
        assertFalse(config.isAppSearchEnabled());
        // The launcher started earlier follows the change without being rebuilt.
        assertEquals(View.GONE, searchBox.getVisibility());
    }
}
