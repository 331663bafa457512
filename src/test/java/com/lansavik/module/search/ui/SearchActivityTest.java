package com.lansavik.module.search.ui;

import android.content.Intent;

import com.lansavik.module.configure.fragment.SearchSettingFragment;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.appstore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's search key opens the search screen, whose engine icon opens the engine setting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchActivityTest {

    @Test
    public void searchKeyOpensSearchAndTheEngineIconItsSetting() {
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        ShadowLooper.idleMainLooper();
        launcher.onSearchRequested();
        Intent search = shadowOf(launcher).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());

        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, search).setup().visible().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.iv_engine).performClick();
        Intent setting = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SearchSettingFragment.class.getName(), setting.getStringExtra("fragmentName"));
    }
}
