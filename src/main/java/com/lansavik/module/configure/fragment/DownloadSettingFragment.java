/*
 * Shows the download preferences from pref_download, backed by the DownloadConfig bound under
 * "configure", which must also implement PreferenceAdapter. Every change is stored with
 * putBoolean, so each preference on this screen must yield a Boolean, or the cast throws.
 */
package com.lansavik.module.configure.fragment;

import android.os.Bundle;

import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.inject.core.Bind;
import com.lansavik.module.configure.R;
import com.lansavik.modules.configure.DownloadConfig;

public class DownloadSettingFragment extends PreferenceFragment
{
	@Bind(value = "configure")
	DownloadConfig configureSettings;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_download);
	}

	@Override
	public PreferenceAdapter getPreferenceAdapter() {
		return (PreferenceAdapter) configureSettings;
	}

	@Override
	public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object newValue) {
		configureSettings.putBoolean(key, (Boolean) newValue);
	}
}
