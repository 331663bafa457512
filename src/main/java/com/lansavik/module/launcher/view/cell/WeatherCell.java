/*
 * Builds and drives the weather part of the time tile. It inflates a layout for 6 or other column
 * counts, binds the city, condition and temperature texts and the refresh and settings buttons,
 * and fills them when a result is passed to onWeatherUpdated. Clicking refresh spins the button
 * and asks for location permissions before refreshing, settings opens the configuration screen,
 * and any text opens the forecast page. The condition image is loaded by Picasso with this object
 * as the Target and set on the root view; createView or bindViews must run before any other
 * method.
 */
package com.lansavik.module.launcher.view.cell;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.squareup.picasso.Target;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.lansavik.baseui.app.WebActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.launcher.CellBitmapDrawable;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.util.CellDrawables;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.launcher.model.WeatherResult;
import com.lansavik.modules.weather.WeatherListener;
import com.lansavik.modules.weather.WeatherManager;
import com.lansavik.modules.weather.WeatherModule;
import com.lansavik.inject.core.ServiceLocator;
import com.tbruyelle.rxpermissions.RxPermissions;

public class WeatherCell implements View.OnClickListener, Target, WeatherListener {

    private View rootView;
    private TextView weatherText;
    private TextView cityText;
    private TextView temperatureText;
    private View refreshButton;
    private View settingsButton;

    /**
     * May be null when no configure module exists; the settings click checks for that.
     */
    private LockConfig configureManager = ServiceLocator.getModule("configure", LockConfig.class);
    private WeatherManager weatherManager;
    private Picasso imageLoader;

    public WeatherCell(Context context, WeatherModule weatherModule) {
        // This manager supplies the refresh, city name, city code and weather table used below.
        weatherManager = weatherModule.createManager(context);
        imageLoader = Picasso.with(context);
    }

    public View createView(LayoutInflater inflater, ViewGroup parent, int columnCount) {
        View rootView;
        if (columnCount == 6) {
            rootView = inflater.inflate(R.layout.item_cell_time_weather, parent, false);
        } else {
            rootView = inflater.inflate(R.layout.item_cell_time_weather_4, parent, false);
        }
        bindViews(rootView, parent);
        return rootView;
    }

    public void bindViews(View rootView, ViewGroup parent) {
        // Kept because onWeatherUpdated and the Picasso callbacks set the image on it.
        this.rootView = rootView;
        weatherText = (TextView) ViewFinder.find(this.rootView, R.id.weather);
        cityText = (TextView) ViewFinder.find(this.rootView, R.id.weather_city);
        temperatureText = (TextView) ViewFinder.find(this.rootView, R.id.weather_temperature);
        refreshButton = ViewFinder.find(this.rootView, R.id.refresh);
        settingsButton = ViewFinder.find(this.rootView, R.id.settings);

        // The three texts share one listener; onClick sends any view other than the two buttons to
        // the forecast page.
        refreshButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        weatherText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        temperatureText.setOnClickListener(this);

        // Enlarge the refresh button's touch area to the right and bottom.
        refreshButton.post(new Runnable() {
            @Override
            public void run() {
                // Posted so getHitRect returns laid-out bounds; at density 1 a 40x40 hit rect at
                // (0,0) grows to (0,0)-(60,60). With no parent nothing is enlarged.
                ViewGroup parent = (ViewGroup) refreshButton.getParent();
                if (parent != null) {
                    Rect bounds = new Rect();
                    refreshButton.getHitRect(bounds);
                    int padding = LocalDisplay.dp2px(20);
                    bounds.right += padding;
                    bounds.bottom += padding;
                    parent.setTouchDelegate(new TouchDelegate(bounds, refreshButton));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == refreshButton) {
            // Spins before the permission result for immediate feedback; if permission is denied
            // no refresh runs and the spin ends only when its 10 seconds run out.
            startRefreshAnimation();
            RxPermissions.getInstance(cityText.getContext())
                    .request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new ResultSubscriber() {
                        @Override
                        public void onNext(Object o) {
                            // The cast relies on RxPermissions emitting a Boolean for the combined
                            // request.
                            handleResult((Boolean) o);
                        }

                        public void handleResult(Boolean granted) {
                            if (granted) {
                                weatherManager.refresh();
                            }
                        }
                    });
        } else if (view == settingsButton) {
            if (configureManager != null)
                configureManager.showSettings(view.getContext());
        } else {
            openForecast(refreshButton.getContext(), weatherManager);
        }
    }

    public static void openForecast(Context context, WeatherManager weatherManager) {
        String url = "http://mobile.weathercn.com/index.do?id=" + weatherManager.getCityCode() + "&partner=YOUR_PARTNER_ID";
        WebActivity.launch(context, url, "", false);
    }

    private void stopRefreshAnimation() {
        // Cancels any running spin and snaps back to 0 degrees so the next spin starts from rest.
        ViewCompat.animate(refreshButton).cancel();
        ViewCompat.setRotation(refreshButton, 0);
    }

    private void startRefreshAnimation() {
        // Pivot at the button's center so it rotates in place.
        ViewCompat.setPivotX(refreshButton, refreshButton.getWidth() / 2f);
        ViewCompat.setPivotY(refreshButton, refreshButton.getHeight() / 2f);

        stopRefreshAnimation();

        // 15 full turns (5400 degrees) over 10 seconds at constant speed, 1.5 turns per second;
        // the end action resets to 0, which looks the same as 5400.
        ViewCompat.animate(refreshButton)
                .withLayer()
                .rotation(360 * 15f)
                .setInterpolator(new LinearInterpolator())
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        ViewCompat.setRotation(refreshButton, 0);
                    }
                })
                .setDuration(10 * 1000)
                .start();
    }

    public void updateTextColor(CellView cellView) {
        int color = cellView.getTextColor();
        weatherText.setTextColor(color);
        cityText.setTextColor(color);
        temperatureText.setTextColor(color);
    }

    @Override
    public void onLocationChanged(int result, String cityName) {
    }

    @Override
    public void onWeatherUpdated(WeatherResult result, String cityCode) {
        // Every update stops the spin, including a null result.
        stopRefreshAnimation();

        // A null result shows N/A and clears the condition text but leaves the temperature and
        // image from the last update.
        if (result != null) {
            cityText.setText(weatherManager.getCityName());
            temperatureText.setText(result.getTemperature());

            // The result's condition is the key; the entry's temperature field goes to weatherText
            // and its condition field is the image URI.
            WeatherManager.WeatherRes res = weatherManager.getWeathers().get(result.getCondition());
            if (res != null) {
                weatherText.setText(res.temperature);
                RequestCreator request = imageLoader.load(res.condition);
                // Resizes to the root view once it has any size; before layout the image loads
                // without a resize.
                if (rootView.getWidth() > 0 || rootView.getHeight() > 0) {
                    request.resize(rootView.getWidth(), rootView.getHeight());
                }
                // Picasso holds Targets weakly, so this object must stay referenced, as
                // TimeCellView's weatherCell field does, for the callbacks to arrive.
                request.into(this);
            } else {
                weatherText.setText("");
                // A condition missing from the table clears the image.
                CellDrawables.setDrawable(rootView, null);
            }
        } else {
            cityText.setText("N/A");
            weatherText.setText("");
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The bitmap is wrapped in CellBitmapDrawable before being set on the root view.
        CellDrawables.setDrawable(rootView, new CellBitmapDrawable(bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable drawable) {
        // Picasso passes the error drawable, which may be null, and it replaces the current image.
        CellDrawables.setDrawable(rootView, drawable);
    }

    @Override
    public void onPrepareLoad(Drawable drawable) {
        // The placeholder, possibly null, replaces the current image while loading.
        CellDrawables.setDrawable(rootView, drawable);
    }
}
