/*
 * Lets the user pick a city and returns it to the caller as a Serializable CITY extra with
 * RESULT_OK. setupViews fills a grid with preset cities from two parallel resource arrays. On the
 * first edit of the search box, the grid gives way to a list backed by the city database, which
 * loadCityDatabase copies from assets when it is missing or when the stored version is below 3.
 * Typing filters that list and clearing the text brings the grid back. The voice button starts
 * speech recognition, and its first result arrives in onActivityResult and is written into the
 * search box, which runs the same filter.
 */
package com.lansavik.module.configure.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.ItemAdapter;
import com.lansavik.baseui.adapter.ViewHolder;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.data.CityDatabase;
import com.lansavik.module.configure.data.CityResultAdapter;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.config.bean.City;
import com.lansavik.modules.config.store.DbVersionStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class CitySelectActivity extends BaseWpActivity {

    private EditText searchInput;
    private ListView resultList;
    private GridView cityGrid;
    private ImageView voiceButton;
    /**
     * Backs the grid adapter, which holds this same list, so the list is filled in place after the
     * adapter is set rather than replaced.
     */
    private ArrayList<City> cityList = new ArrayList<>();
    private ArrayList<City> filteredCities = new ArrayList<>();
    private CityDatabase cityDb;
    private CityResultAdapter resultAdapter;

    @Override
    protected void setupViews() {
        ServiceLocator.inject(this);
        setContentView(R.layout.layout_city_select);
        setTitle(R.string.configure_city_setting);
        // Must run before any typing, because the text watcher builds the result adapter from this
        // database's cities on the first edit.
        cityDb = loadCityDatabase();

        cityGrid = (GridView) findView(R.id.common_list);
        cityGrid.setAdapter(new ItemAdapter<City>(this, cityList, R.layout.item_select_city) {
            @Override
            public void bindView(int pos, ViewHolder holder, City city) {
                holder.setText(R.id.city_name, city.getName());
            }
        });

        cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 sets RESULT_OK first, then, like any other entry, returns its city as
                // the CITY extra.
                if (position == 0) {
                    setResult(RESULT_OK);
                    finish();
                }
                City city = cityList.get(position);
                if (city != null) {
                    selectCity(city);
                    finish();
                }

                Logger.getInstance().info("city info = " + city.getName());
            }
        });

        cityList.clear();
        // The two arrays are read by the same index, so entry i of the names pairs with entry i of
        // the codes; the code array needs at least as many entries as the name array.
        TypedArray arr = getResources().obtainTypedArray(R.array.common_city);
        TypedArray codeArr = getResources().obtainTypedArray(R.array.common_city_code);
        int arrLength = arr.length();
        if(arrLength > 0) {
            for(int i = 0; i < arrLength; ++i) {
                City city = new City();
                city.setName(arr.getString(i));
                city.setCode(codeArr.getString(i));
                cityList.add(city);
            }
        }
        // Both TypedArrays go back to the resource pool once read and must not be touched after
        // this.
        arr.recycle();
        codeArr.recycle();

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                cityGrid.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                // The list adapter is built once, on the first edit, from every city in the
                // database and then reused; its filter narrows that full set on each later change.
                if(resultAdapter == null){
                    resultAdapter = new CityResultAdapter(CitySelectActivity.this, cityDb.getCities());
                    resultList.setAdapter(resultAdapter);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box, for example after deleting the last character, shows the preset
                // grid again, while any text hides the grid and filters the database list.
                if (s.length() > 0) {
                    cityGrid.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    resultAdapter.getFilter().filter(s);
                } else {
                    cityGrid.setVisibility(View.VISIBLE);
                    resultList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        searchInput = (EditText)findView(R.id.search_key);
        searchInput.addTextChangedListener(textWatcher);

        resultList = (ListView)findView(R.id.result_list);
        resultList.setTextFilterEnabled(true);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions here index the filtered results held by the adapter, not cityList.
                City city = resultAdapter.getCity(position);
                if (city != null) {
                    Logger.getInstance().info("city name=" + city.getName() + " city code=" + city.getCode());
                    selectCity(city);
                    finish();
                }
            }
        });

        voiceButton = (ImageView) findView(R.id.ib_voice_search);
        voiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lang = Locale.getDefault().getLanguage();
                String country = Locale.getDefault().getCountry();
                String defaultLocal = lang + country;
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    // Request code 1 is the one onActivityResult matches to read the recognised
                    // text; a device with no speech recognizer lands in the catch and only gets a
                    // toast.
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(),
                            R.string.global_device_unsupport_voiceinput, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private CityDatabase loadCityDatabase(){
        // The database lives in the app's database folder. The copy from assets is written there.
        File file = getDatabasePath("city.db");
        // Creates the databases folder if needed so the FileOutputStream below can create the
        // file.
        file.getParentFile().mkdirs();
        // Locking on the CityDatabase class keeps two callers in this process from copying over
        // the file at the same time.
        synchronized (CityDatabase.class) {
            // The copy runs when the file is absent or the stored version is below 3, so a stored
            // version of 2 forces a fresh overwrite from assets; a successful copy then records 3
            // and later launches skip this block.
            if (!file.exists() || DbVersionStore.getInstance().getVersion() < 3) {//版本升级
                Logger.getInstance().info("db is not exists");
                InputStream is = null;
                FileOutputStream fos = null;
                try {
                    is = getAssets().open("city.db");
                    // Opening the stream truncates any existing file, so the asset fully replaces
                    // an older database.
                    fos = new FileOutputStream(file);
                    byte[] buffer = new byte[4096];
                    int count = 0;
                    /**
                     *  管理城市信息的数据库文件
                     */
                    while ((count = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                        fos.flush();
                    }
                    fos.close();
                    is.close();

                    DbVersionStore.getInstance().setVersion(3);

                } catch (IOException e) {
                    // On a failed copy the stored version is left unchanged, so the next call
                    // tries again, and this screen is closed.
                    e.printStackTrace();
                    finish();
                } finally {
                    // closeQuietly also covers the paths where an exception skipped the explicit
                    // closes, and it swallows any error from close.
                    closeQuietly(fos);
                    closeQuietly(is);
                }
                // Reapply the default value of the configure setting.
                LockConfig weatherConfig = ServiceLocator.getModule("configure", LockConfig.class);
                // This reset runs whether or not the copy above succeeded.
                weatherConfig.set(null, weatherConfig.getDefault());
            }
        }
        // Runs only after the copy block has finished, so the file is already in place when the
        // database instance is obtained here.
        return CityDatabase.getInstance(this);
    }

    /**
     * Closes c if it is non-null and drops any IOException, so cleanup in a finally block cannot
     * throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** 选中城市 并返回 **/
    private void selectCity(City city){
        // Only sets the result and does not finish; each caller calls finish itself so that the
        // result is delivered.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CITY", city);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // The first entry is the recognizer's top match, and setting it as the text
                    // fires the watcher, which filters the list as if the text had been typed.
                    String searchKey = result.get(0);
                    searchInput.setText(searchKey);
                }
                break;

            default:
                break;
        }
    }
}
