/*
 * Keeps the weather listeners and, on refresh, reads the chosen city from the default shared
 * preferences, tells every listener whether a city is set, then fetches that city's forecast and
 * passes today's temperature range and condition code to the listeners. The condition table links
 * codes 0 to 4 to a drawable and string pair that callers look up themselves. The listener list is
 * guarded by the object's lock, and each notification walks a copy of it, so a listener that adds
 * or removes listeners inside a callback does not disturb the loop.
 */
package com.lansavik.module.weather.plugin;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lansavik.general.base.http.line.HttpLine;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.base.http.line.LineTask;
import com.lansavik.modules.launcher.model.WeatherResult;
import com.lansavik.modules.weather.WeatherListener;
import com.lansavik.modules.weather.WeatherManager;
import com.lx.launcher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather of the city chosen in the weather settings ("weather.city_code",
 * "weather.city_name" of the configure preferences), asked of the weather API for the city's
 * code: today's condition and temperatures. The weathers table gives each condition code its
 * picture and words (0 sunny, 1 cloudy, 2 overcast, 3 rain, 4 snow).
 */
public class WeatherManagerImpl implements WeatherManager {

    /**
     * The application context is kept when there is one, so this long-lived manager does not hold
     * on to an activity or other short-lived context.
     */
    private final Context mContext;
    /**
     * Filled once in the constructor and handed out as the same instance by getWeathers; keys are
     * the condition codes the forecast reply carries.
     */
    private final SparseArrayCompat<WeatherRes> mWeathers = new SparseArrayCompat<>();
    private final List<WeatherListener> mListeners = new ArrayList<>();

    public WeatherManagerImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mWeathers.put(0, new WeatherRes(R.drawable.weather_sunny, R.string.weather_sunny));
        mWeathers.put(1, new WeatherRes(R.drawable.weather_cloudy, R.string.weather_cloudy));
        mWeathers.put(2, new WeatherRes(R.drawable.weather_overcast, R.string.weather_overcast));
        mWeathers.put(3, new WeatherRes(R.drawable.weather_rain, R.string.weather_rain));
        mWeathers.put(4, new WeatherRes(R.drawable.weather_snow, R.string.weather_snow));
    }

    @Override
    public SparseArrayCompat<WeatherRes> getWeathers() {
        return mWeathers;
    }

    @Override
    public synchronized void addListener(WeatherListener listener) {
        // Null and a listener already present are ignored, so each listener hears each event once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public synchronized void removeListener(WeatherListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public String getCityName() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("weather.city_name", null);
    }

    @Override
    public String getCityCode() {
        return PreferenceManager.getDefaultSharedPreferences(mContext).getString("weather.city_code", null);
    }

    /**
     * The copy is taken under the lock, and callers iterate it outside the lock.
     */
    private synchronized List<WeatherListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    /**
     * Tells the listeners the city (result 1 when one is set, 0 when none is), then asks for its
     * weather and tells them that (null when it could not be had).
     */
    @Override
    public void refresh() {
        String cityName = getCityName();
        final String cityCode = getCityCode();
        // A code of "0" counts as no city, the same as null or empty; for example, code "0" gives
        // onLocationChanged(0, name) and no request is sent.
        boolean hasCity = !TextUtils.isEmpty(cityCode) && !"0".equals(cityCode);
        for (WeatherListener listener : listeners()) {
            listener.onLocationChanged(hasCity ? 1 : 0, cityName);
        }
        if (!hasCity) {
            return;
        }
        // A GET request (the second argument is false) to weather/forecast with the city code,
        // whose reply data is read as a JsonObject.
        new HttpLine(0, false, HttpLineClient.API_BASE + "weather/forecast").param("city", cityCode)
                .data(JsonObject.class).execute(new LineTask(true) {
            @Override
            public void onSuccess(int id, int statusCode, HttpResponse2 response) {
                JsonObject data = (JsonObject) response.getData();
                // A null reply body or one without "days" leaves days null, which ends in a null
                // result.
                JsonArray days = data == null || !data.has("days") ? null : data.getAsJsonArray("days");
                WeatherResult result = null;
                if (days != null && days.size() > 0) {
                    // Only the first day is read; with low 12 and high 20,
                    // weather_temperature_range is filled with 12 then 20, and "condition" becomes
                    // the code looked up in the weathers table.
                    JsonObject today = days.get(0).getAsJsonObject();
                    result = new WeatherResult(mContext.getString(R.string.weather_temperature_range,
                            today.get("low").getAsInt(), today.get("high").getAsInt()),
                            today.get("condition").getAsInt());
                }
                // An empty day list reports null, the same as a failed request.
                notifyWeather(result, cityCode);
            }

            @Override
            public void onFailure(int id, int statusCode, HttpResponse2 response, Throwable error) {
                notifyWeather(null, cityCode);
            }
        });
    }

    /**
     * The code passed on is the one captured when the request started, not one re-read from the
     * preferences.
     */
    private void notifyWeather(WeatherResult result, String cityCode) {
        for (WeatherListener listener : listeners()) {
            listener.onWeatherUpdated(result, cityCode);
        }
    }
}
