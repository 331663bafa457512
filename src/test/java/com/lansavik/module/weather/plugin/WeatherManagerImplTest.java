/*
 * Tests that the launcher's weather tile shows the chosen city's weather as the content server
 * gives it. The city is saved in the lock config before the launcher starts, and the test then
 * searches the whole window for three texts.
 */
package com.lansavik.module.weather.plugin;

import android.content.Intent;
import android.view.View;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.configure.LockConfig;
import com.lx.launcher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import contentserver.LocalContentServer;

import static com.lansavik.module.themes.SaveThemeTest.settle;
import static com.lansavik.testing.Views.withText;
import static org.junit.Assert.assertNotNull;

/** The home screen's weather tile shows the chosen city's weather, which its manager asks of the content server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeatherManagerImplTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void weatherTileShowsTheCitysWeather() throws Exception {
        // The city is set first, so the launcher reads it when it is built.
        ServiceLocator.getModule("configure", LockConfig.class).setCity("101020100", "Shanghai");
        WpLauncher launcher = Robolectric.buildActivity(WpLauncher.class, new Intent(Intent.ACTION_MAIN))
                .setup().visible().get();
        // The weather reply arrives after setup, so the tile only shows it once this has run.
        settle();

        View screen = launcher.getWindow().getDecorView();
        assertNotNull(withText(screen, "Shanghai"));
        // The text must match exactly, including the degree signs and spacing.
        assertNotNull(withText(screen, "4° / 9°"));
        assertNotNull(withText(screen, launcher.getString(R.string.weather_rain)));
    }
}
