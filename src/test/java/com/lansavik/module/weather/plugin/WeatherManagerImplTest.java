package com.lansavik.module.weather.plugin;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.lansavik.modules.launcher.model.WeatherResult;
import com.lansavik.modules.weather.WeatherListener;
import com.lansavik.modules.weather.WeatherManager;
import com.lx.launcher.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import contentserver.LocalContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The weather tile's manager asks the content server for the chosen city's weather. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeatherManagerImplTest {
    @Rule
    public LocalContentServer server = new LocalContentServer();

    @Test
    public void refreshReportsTheCitysWeather() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("weather.city_code", "101020100").putString("weather.city_name", "Shanghai").commit();
        WeatherManager manager = new WeatherManagerImpl(app);
        final WeatherResult[] weather = new WeatherResult[1];
        manager.addListener(new WeatherListener() {
            @Override
            public void onLocationChanged(int result, String cityName) {
                assertEquals(1, result);
            }

            @Override
            public void onWeatherUpdated(WeatherResult result, String cityCode) {
                weather[0] = result;
            }
        });

        manager.refresh();
        for (int i = 0; i < 200 && weather[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(weather[0]);
        assertEquals("4° / 9°", weather[0].getTemperature());
        WeatherManager.WeatherRes rain = manager.getWeathers().get(weather[0].getCondition());
        assertEquals(R.string.weather_rain, rain.temperature);
    }
}
