package com.lansavik.module.weather.plugin;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;

import com.lansavik.modules.weather.WeatherListener;
import com.lansavik.modules.weather.WeatherManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The weather of the city chosen in the weather settings ("weather.city_code",
 * "weather.city_name" of the configure preferences). No weather source is part of the app, so
 * refresh reports the city to the listeners and keeps the weathers it already holds.
 */
public class WeatherManagerImpl implements WeatherManager {

    private final Context mContext;
    private final SparseArrayCompat<WeatherRes> mWeathers = new SparseArrayCompat<>();
    private final List<WeatherListener> mListeners = new ArrayList<>();

    public WeatherManagerImpl(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public SparseArrayCompat<WeatherRes> getWeathers() {
        return mWeathers;
    }

    @Override
    public synchronized void addListener(WeatherListener listener) {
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

    /** Tells the listeners the city: result 1 when one is set, 0 when none is. */
    @Override
    public void refresh() {
        String cityName = getCityName();
        int result = TextUtils.isEmpty(getCityCode()) ? 0 : 1;
        List<WeatherListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(mListeners);
        }
        for (WeatherListener listener : listeners) {
            listener.onLocationChanged(result, cityName);
        }
    }
}
