/*
 * Shows the search settings screen, stored through SearchConfig. A visibility change is broadcast
 * on the event bus, and an engine change is passed to the config. At creation, the engine spinner
 * gets four default entries from resources followed by the custom engines from SearchModule.
 */
package com.lansavik.module.configure.fragment;

import android.os.Bundle;

import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SpinnerPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.inject.core.Bind;
import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.configure.R;
import com.lansavik.modules.configure.SearchConfig;
import com.lansavik.modules.config.event.SearchVisibilityChangedEvent;
import com.lansavik.modules.search.SearchModule;
import com.lansavik.modules.search.model.SearchEngine;

import java.util.ArrayList;

public class SearchSettingFragment extends PreferenceFragment {


	@Bind("configure")
	private SearchConfig configSettings;

	@Bind("search")
	private SearchModule searchManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_search);
		bindPreferenceScreen();
	}

	@Override
	public PreferenceAdapter getPreferenceAdapter() {
		return (PreferenceAdapter) configSettings;
	}

	@Override
	public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object newValue) {

		if ("search.show_on_applist".equals(key)) {
			// Listeners on the shared bus learn that the search visibility on the app list
			// changed.
			BusProvider.getInstance().post(new SearchVisibilityChangedEvent());

		} else if ("search.engine".equals(key)) {
			configSettings.notifySearchEngineChanged();
		}
	}

	/**
	 * 只绑定数据
	 */
	private void bindPreferenceScreen() {

		SpinnerPreference pref = (SpinnerPreference) findPreference("search.engine");
		// An early return here, or below, leaves the entries declared in the XML in place.
		if (searchManager == null || pref == null) {
			return;
		}

		ArrayList<SearchEngine> list = searchManager.getSearchEngines();

		if (list == null || list.size() <= 0) {
			return;
		}

		// Removes ids up to 4 in place from the list the module returned. The i-- re-checks the
		// slot after the shift. For example, ids [2, 7, 3, 9] become [7, 9].
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getId() <= 4)// 前四项为默认项
			{
				list.remove(i);
				i--;
			}
		}

		// With no custom engines left, the XML entries are kept.
		if (list.size() <= 0) {
			return;
		}

		// Four slots are reserved for the defaults, so both resource arrays must hold exactly four
		// items, or the copy below overruns or leaves null slots.
		String[] entries = new String[list.size() + 4];
		String[] values = new String[list.size() + 4];

		String[] defaultEntries = getResources().getStringArray(
				R.array.search_engine_entry);

		String[] defaultValues = getResources().getStringArray(
				R.array.search_engine_value);

		int j = 0;
		// 将default地址添加进列表
		for (int i = 0; i < defaultEntries.length; i++, j++) {
			entries[j] = defaultEntries[i];

			values[j] = defaultValues[i];

		}
		// 将自定义搜索引擎添加进列表，过滤default引擎。
		for (int i = 0; i < list.size(); i++, j++) {
			SearchEngine engine = list.get(i);
			entries[j] = engine.getName();
			// Each custom engine's value is its id as a string, for example id 7 becomes "7".
			values[j] = String.valueOf(engine.getId());

		}

		pref.setEntries(entries);

		pref.setEntryValues(values);

	}

}
