/*
 * Shows the weather settings screen, stored through LockConfig. onCreate hides the locate and city
 * items when roaming, and when not roaming but not in the zh_CN locale it shows a dialog whose OK
 * closes the host. The city item opens CitySelectActivity. Its result stores either the chosen
 * city, with auto-locate off, or the auto-locate label, with auto-locate on, and then refreshes
 * the weather. A change to the cell toggle is remembered and posted once as a CellChangedEvent
 * when the view is destroyed.
 */
package com.lansavik.module.configure.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.lansavik.baseui.preference.ButtonPreference;
import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.Bind;
import com.lansavik.general.RegionUtils;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.activity.CitySelectActivity;
import com.lansavik.modules.cell.event.CellChangedEvent;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.config.WeatherCellInfo;
import com.lansavik.modules.config.bean.City;
import com.lansavik.modules.weather.WeatherModule;

import java.util.Locale;

/**
 * 实况天气界面
 *
 */
public class WeatherSettingFragment extends PreferenceFragment implements Preference.ClickListener {

    @Bind("weather")
    private WeatherModule weatherManager;
    @Bind("configure")
    private LockConfig configSettings;
    /**
     * With this initial false, onCreate hides the lock-screen weather item.
     */
    private boolean lockScreenEnabled = false;
    /**
     * Set by any cell toggle change and read in onDestroyView, so several toggles still post a
     * single event.
     */
    private boolean cellChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_weather);
        boolean roam = RegionUtils.isRoaming(getActivity());
        if (roam)
        {
            getPreferenceAt(R.id.pre_auto_locate).setVisible(false);
            getPreferenceAt(R.id.select_city).setVisible(false);
        }
        // Compared case-insensitively, so "zh_CN" passes while "en_US" or "zh_TW" shows the
        // dialog. The dialog is skipped when roaming.
        if (!roam && !Locale.getDefault().toString().equalsIgnoreCase("zh_CN"))
        {
            new WpDialog.WpDialogBuilder(getActivity()).setTitle(R.string.global_dialog_title)
                    .setMessage(R.string.configure_weather_not_available)
                    .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // OK closes the screen hosting this fragment.
                            finishHost();
                        }
                    })
                    .create().show();
        }

        if (!lockScreenEnabled) {
            Preference pref = findPreference("weather.lock_screen_enable");
            pref.setVisible(false);
        }

        // The stored city name is shown as the text of the city button.
        String city = configSettings.getCityName();

        setCityName(city);
        setPreferenceClickListener(this);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (cellChanged)
        {
            // The cell is read from config at teardown. When it is null, no event is posted.
            WeatherCellInfo cell = configSettings.getWeatherCell();
            if (cell != null)
            {
                BusProvider.getInstance().post(new CellChangedEvent(cell.getType(), cell.getValue()));
            }
        }
    }

    @Override
    public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object newValue)
    {
        if (TextUtils.equals(key, "weather.auto_lock_enable"))
        {
            // Switching auto-locate refreshes the weather at once.
            weatherManager.get(getActivity()).refresh();
        }
        else if ("weather.cell_enable".equals(key))
        {
            cellChanged = true;
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference, int position)
    {
        // Matched by resource id rather than key, the same id the roaming check hides.
        if (preference.getResourceId() == R.id.select_city)
        {
            bindPreferenceScreen();
        }

        return true;
    }

    @Override
    public PreferenceAdapter getPreferenceAdapter()
    {
        return (PreferenceAdapter) configSettings;
    }

    private void setCityName(String city)
    {
        ButtonPreference pref = (ButtonPreference) getPreferenceAt(R.id.select_city);
        pref.setText(city);
    }

    // 打开城市选择界面
    private void bindPreferenceScreen()
    {
        Intent intent = new Intent(getContext(), CitySelectActivity.class);
        // The request code 102 must match the check in onActivityResult.
        startActivityForResult(intent, 102);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed selection leaves the city and the auto flag unchanged.
        if (resultCode != Activity.RESULT_OK)
        {
            return;
        }
        if (requestCode == 102)
        {
            City city = null;
            if (data != null)
            {
                city = (City) data.getSerializableExtra("CITY");
            }
            // A city code of "0", a missing extra or no data falls to the auto-locate branch. That
            // branch stores code "0" with the localized auto-locate label.
            if (city != null && !"0".equals(city.getCode())) {

                Logger.get().debug(city);
                setCityName(city.getName());
                configSettings.setCity(city.getCode(), city.getName());
                // Choosing a real city turns auto-locate off, and the else branch turns it on.
                getPreferenceAdapter().putValue(getActivity(),"weather.auto_lock_enable", false);
            } else {

                String cityName = getString(R.string.configure_auto_locate);
                setCityName(cityName);
                configSettings.setCity("0", cityName);
                getPreferenceAdapter().putValue(getActivity(),"weather.auto_lock_enable", true);
            }
            // Refreshes after either branch so the weather follows the new city or auto-locate
            // setting.
            weatherManager.get(getActivity()).refresh();
        }
    }
}
