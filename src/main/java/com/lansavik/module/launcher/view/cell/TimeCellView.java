/*
 * Clock tile showing hour and minute, an AM/PM marker in 12-hour mode, month and day, and the
 * weekday name, with an optional weather section built by WeatherCell. initContentViews injects
 * services, picks a layout from the launcher's column count and the weather setting, and finds the
 * four text views. refreshView rebuilds when the column count changed and otherwise recolors the
 * texts and redraws the time. While attached it listens to the launcher's event notifier for
 * ticks, to its weather manager for location and weather updates, and to the event bus for weather
 * display changes, which can also trigger a rebuild.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.general.AppUtils;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.common.log.Logger;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.launcher.EventNotifier;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.CellItem;
import com.lansavik.modules.launcher.model.WeatherResult;
import com.lansavik.modules.settings.event.WeatherDisplayEvent;
import com.lansavik.modules.weather.WeatherListener;
import com.lansavik.modules.weather.WeatherManager;
import com.lansavik.modules.weather.WeatherModule;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeCellView extends DynamicCellView implements EventNotifier.Listener, WeatherListener {

    public TimeCellView(Context context, CellItem item) {
        super(context, item);
    }

    /**
     * Runs updateTime; onTick posts it to this view's message queue.
     */
    private Runnable tickRunnable = new Runnable() {

        @Override
        public void run() {
            updateTime();
        }
    };

    private TextView hoursView;
    private TextView dateView;
    private TextView weekView;
    private TextView amView;

    private String[] weekNames;

    /**
     * These three are filled by ServiceLocator.inject in initContentViews and may stay null; every
     * use below checks for that.
     */
    @Bind(value = "launcher")
    private LauncherBridge launcherManager;

    @Bind(value = "configure")
    private LockConfig configureManager;

    @Bind(value = "weather")
    private WeatherModule weatherService;

    /**
     * Weather setting captured when the views were built; onWeatherDisplayChanged compares the new
     * setting with it to decide on a rebuild.
     */
    private boolean useWeather;
    /**
     * Column count the current layout was built for; refreshView rebuilds when the launcher
     * reports a different count.
     */
    private int cellColumns;
    /**
     * Created lazily and kept across rebuilds, so its own weather manager is created only once per
     * tile.
     */
    private WeatherCell weatherCell;

    /**
     * Obtained with this tile's own createManager call, apart from the one WeatherCell makes;
     * refreshed here, listened to while attached, and used by openWeather.
     */
    private WeatherManager weatherManager;

    @Override
    protected void initContentViews(Context context) {
        super.initContentViews(context);
        // Must run before weatherService and configureManager are read below.
        ServiceLocator.inject(this, TimeCellView.class);
        if (weatherService != null) {
            weatherManager = weatherService.createManager(getContext());
        }
        weekNames = getResources().getStringArray(R.array.week);
        final LayoutInflater inflater = LayoutInflater.from(context);

        final View view;
        useWeather = shouldShowWeather();
        // Exactly 6 columns uses item_cell_time. Any other count uses the calendar layout. Without
        // a weather service the tile is built as with weather off.
        if (!useWeather || weatherService == null) {
            int columns = WpLauncher.getInstance().getCellLayout().getCellColumns();
            if (columns == 6) {
                cellColumns = columns;
                view = inflater.inflate(R.layout.item_cell_time, this, false);
            } else {
                cellColumns = columns;
                view = inflater.inflate(R.layout.item_cell_calendar_weather, this, false);
            }
        } else {
            cellColumns = WpLauncher.getInstance().getCellLayout().getCellColumns();
            if (weatherCell == null) {
                weatherCell = new WeatherCell(context, weatherService);
            }
            // WeatherCell picks its own layout for 6 versus other column counts and wires its
            // click handlers.
            view = weatherCell.createView(inflater, this, cellColumns);
        }

        // Every layout branch must provide the hours, am, date and week ids, since refreshView and
        // updateTime use these views without null checks.
        hoursView = (TextView)ViewFinder.find(view, R.id.hours);
        amView = (TextView)ViewFinder.find(view, R.id.am);
        dateView = (TextView)ViewFinder.find(view, R.id.date);
        weekView = (TextView)ViewFinder.find(view, R.id.week);

        addView(view, generateDefaultLayoutParams());

        // Without a configuration the location fields keep their null and false defaults.
        if (configureManager != null) {
            mLocationAuto = configureManager.isLocationAuto();
            mLocationName = configureManager.getLocationName();
            mLocationId = configureManager.getLocationId();
        }
        if(Logger.isEnabled()){
            Logger.instance().info("mLocationAuto="+mLocationAuto );
        }

        // Fresh weather is requested only when the weather layout is in use.
        if (useWeather && weatherManager != null) {
            weatherManager.refresh();
        }
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        WpLauncher launcher = WpLauncher.getInstance();
        if (launcher != null) {
            // A layout chosen for 6 columns does not fit 4, so a changed count goes to
            // rebuildViews instead of just recoloring.
            if (launcher.getCellLayout().getCellColumns() != cellColumns) {
                rebuildViews();
            } else {
                int textColor = getTextColor();
                hoursView.setTextColor(textColor);
                dateView.setTextColor(textColor);
                weekView.setTextColor(textColor);
                amView.setTextColor(textColor);
                updateTime();
                updateWeatherTextColor();
            }
        }
    }

    /** A tap on the tile opens the weather page of its city, as the weather texts do. */
    public void openWeather() {
        if (weatherManager != null) {
            WeatherCell.openForecast(getContext(), weatherManager);
        }
    }

    private void updateWeatherTextColor() {
        if (weatherCell != null) {
            weatherCell.updateTextColor(this);
        }
    }

    private boolean shouldShowWeather() {
        // Tablets never show weather; on phones a missing configuration counts as enabled,
        // otherwise the weather switch decides.
        return AppUtils.isTablet(getContext()) ? false : (configureManager != null ? configureManager.getWeatherSwitch().isEnabled() : true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listeners added here are removed in onDetachedFromWindow, so ticks and weather updates
        // reach the tile only while it is attached.
        if (launcherManager != null) {
            EventNotifier notifier = launcherManager.getEventNotifier();
            if (notifier != null) {
                notifier.addListener(this);
            }
        }
        if (weatherManager != null) {
            weatherManager.addListener(this);
        }
        // Errors from bus registration are printed and ignored so attaching still completes.
        try {
            BusProvider.getInstance().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (launcherManager != null) {
            EventNotifier notifier = launcherManager.getEventNotifier();
            if (notifier != null) {
                notifier.removeListener(this);
            }
        }
        if (weatherManager != null) {
            weatherManager.removeListener(this);
        }
        // Otto throws when unregistering an object that is not registered; that is printed and
        // ignored.
        try {
            BusProvider.getInstance().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSizeLevelEnabled() {
        return false;
    }

    @Override
    public void onDynamicRefresh() {
        super.onDynamicRefresh();
        // Each dynamic refresh also redraws the time.
        updateTime();
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    public void updateTime() {
        // fields: year#month#day#hour#minute#second
        final String twelveHourPattern = "yyyy#M#d#hh#mm#ss";
        final String twentyFourHourPattern = "yyyy#M#d#HH#mm#ss";
        // Weekday and AM/PM come from this Calendar, while the digits come from the formatted
        // pattern.
        Calendar calendar = Calendar.getInstance();
        String timeString;
        // 12-hour mode uses hh, so 14:05 shows 02:05 with PM; 24-hour mode uses HH and hides the
        // marker while keeping its space (INVISIBLE).
        if (!(DateFormat.is24HourFormat(getContext()))) {
            timeString = DateFormat.format(twelveHourPattern, new Date()).toString();

            amView.setVisibility(View.VISIBLE);
            if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
                amView.setText("AM");
            } else {
                amView.setText("PM");
            }
        } else {
            timeString = new SimpleDateFormat(twentyFourHourPattern, Locale.getDefault()).format(new Date());
            amView.setVisibility(View.INVISIBLE);
        }
        String[] time = timeString.split("#");
        // With fewer than six fields the texts keep their previous values.
        if (time.length >= 6) {
            int week = calendar.get(Calendar.DAY_OF_WEEK);
            String month = time[1];
            String day = time[2];
            String hour = time[3];
            String min = time[4];

            hoursView.setText(String.format("%s:%s", hour, min));
            dateView.setText(getResources().getString(R.string.launcher_cell_date_format, month, day));
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so week - 1 indexes a seven-entry array
            // starting at Sunday, e.g. Monday gives index 1.
            weekView.setText(weekNames[week - 1]);
        }

    }

    @Override
    public void onTick() {
        if(Logger.isEnabled()){
            Logger.instance().debug("timeview ticker -- ");
        }
        // Removing the pending runnable first keeps at most one update queued when ticks arrive
        // faster than the view thread handles them.
        removeCallbacks(tickRunnable);
        post(tickRunnable);
    }

    /**
     * Location state copied from the configuration in initContentViews and onLocationChanged.
     */
    private String mLocationName;
    private String mLocationId;
    private boolean mLocationAuto = false;

    @Override
    public void onLocationChanged(int result, String cityName) {
        updateWeatherTextColor();
        if (configureManager != null) {
            mLocationAuto = configureManager.isLocationAuto();
            mLocationName = configureManager.getLocationName();
            mLocationId = configureManager.getLocationId();
        }
        mLocationId = cityName;
    }

    @Override
    public void onWeatherUpdated(WeatherResult result, String city) {
        // Updates are ignored while weather display is off or on tablets, and weatherCell is null
        // when the weather layout was never built.
        if (shouldShowWeather()) {
            if (Logger.isEnabled()) {
                Logger.traceLogger().log("cell weather update");
            }
            if (weatherCell != null) {
                weatherCell.onWeatherUpdated(result, city);
            }
        }
    }

    @Subscribe public void onWeatherDisplayChanged(WeatherDisplayEvent event) {
        // Rebuilds only when the layout disagrees with the new setting; an event that matches
        // useWeather does nothing.
        if (event.enabled != useWeather) {
            rebuildViews();
        }
    }
}
