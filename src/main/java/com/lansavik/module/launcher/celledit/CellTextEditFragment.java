/*
 * Edits a cell's text settings on the editor activity's working copy of the item: whether the
 * title shows, its text, alignment, transparency and color. A lazily created PreferenceHost, with
 * this fragment as its observer, receives the starting values from populateValues. It reports each
 * change to onPreferenceChanged, which writes the change into the copy. Color is chosen in a
 * separate picker activity started for a result. The title switch's subtitle tip depends on the
 * span and the lock configuration.
 */
package com.lansavik.module.launcher.celledit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.lansavik.baseui.preference.Preference;
import com.lansavik.baseui.preference.PreferenceFragment;
import com.lansavik.baseui.preference.SeekBarPreference;
import com.lansavik.baseui.preference.SwitchPreference;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.preference.adapter.PreferenceHost;
import com.lansavik.baseui.view.SpanUtils;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.launcher.R;
import com.lansavik.modules.colorpicker.ColorPalette;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.configure.LockConfig;
import com.lansavik.modules.launcher.model.CellIdUtils;
import com.lansavik.modules.launcher.model.CellItem;

import java.util.Map;

public class CellTextEditFragment extends PreferenceFragment implements Preference.ClickListener,
		PreferenceHost.HostListener {

	private PreferenceHost presenter;
	private SeekBarPreference alphaPreference;
	private SwitchPreference displayPreference;
	@Bind(name = "ColorPicker")
    private ColorPalette colorPicker;
	@Bind(name = "configure")
	private ConfigService configurator;
	private CellItem cellItem;
	/**
	 * Makes the title-change stat fire at most once per fragment instance.
	 */
	private boolean titleReported = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		CellEditActivity activity = CellEditActivity.getInstance();
		if (activity == null) {
			finishHost();
			return;
		}

		// Fills the fields marked with Bind; later code checks both for null before using them.
		ServiceLocator.inject(this);
		cellItem = activity.getBackupItem();
		addPreferencesFromResource(R.xml.preference_cell_edit_text);
		setPreferenceClickListener(this);
	}

	@Override
	public PreferenceAdapter getPreferenceAdapter() {
		if (presenter == null) {
			presenter = new PreferenceHost();
			presenter.setObserver(this);
		}
		return presenter;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Still null when onCreate found no editor activity.
        if (cellItem == null) {
			finishHost();
			return;
		}

		alphaPreference = (SeekBarPreference) findPreference("text_alpha");
		displayPreference = (SwitchPreference) findPreference("text_display");
		// The color preview is set only when a palette was injected.
		if (colorPicker != null) {
			int color = cellItem.getTextColor();
			updateColorPreview(color, colorPicker.getColorName(getActivity(), color));
		}
		
		// The stored alpha is converted the same way as in populateValues before it is shown as a
		// percent.
		String title =  getString(R.string.configure_text_transparency, ColorUtils.toPercent(ColorUtils.convertAlpha(cellItem.getAlphaHigh())));
		alphaPreference.setSummary(title);
	}

	/**
	 * Shows a tip under the title switch when the cell is one column wide and the configuration
	 * hides text on small cells; it runs on resume, so it updates after returning from settings,
	 * and after the switch changes.
	 */
	private void bindPreferenceScreen() {
		if (configurator != null) {
			LockConfig lockConfig = configurator.getConfig();
			if (cellItem.getSpanX() == 1 && !lockConfig.showsSmallCellText()) {
				displayPreference.setSubtitle(getString(R.string.launcher_cell_edit_text_1x1_tip));
			} else {
				displayPreference.setSubtitle(null);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		bindPreferenceScreen();
	}
	
	@Override
	public boolean onPreferenceClick(Preference preference, int newValue) {
		switch (preference.getKey()) {
		case "text_display":
			// A click value of 1 opens the configuration settings.
			if (newValue == 1 && configurator != null) {
                configurator.openSettings(getActivity());
			}
			break;
			
		case "text_color":
			// Opens the color picker; its result arrives in onActivityResult under request code
			// 1212.
			ensureListView();
			break;

		}
		return true;
	}
	
	@Override
	public void onPreferenceChanged(PreferenceAdapter adapter, String key, Object value) {
		
		switch (key) {
		case "text_display":
			boolean hasTitle = (Boolean) value;
			// populateValues reads this back through hasKind to set the same switch.
			cellItem.setKind(hasTitle ? 1 : 0);
			bindPreferenceScreen();
			break;
			
		case "cell_title":
			String title = (String) value;
			cellItem.setTitle(title);
			if (!titleReported) {
				titleReported = true;
				StatsTracker.getInstance().trackCellTitleChanged();
			}
			break;
			
		case "text_gravity":
			int newGravity = Integer.parseInt((String) value);
			// The new value is merged with the stored gravity rather than replacing it;
			// populateValues reads it back through extractGravity.
			int gravity = CellIdUtils.mergeGravity(cellItem.getGravity(), newGravity);
			cellItem.setGravity(gravity);
			break;
			
		case "text_alpha":
			int alphaValue = (Integer) value;
			String summary = getString(R.string.configure_text_transparency, ColorUtils.toPercent(alphaValue));
			alphaPreference.setSummary(summary);
			// The seek bar shows the inverted alpha. populateValues applies the same
			// inversion, so the two stay in step.
			cellItem.setAlphaHigh(ColorUtils.convertAlpha(alphaValue));
			break;
		}
	}
	
	@Override
	public void populateValues(Map<String, Object> map) {
		boolean hasKind = cellItem.hasKind();
		String title = cellItem.getDisplayTitle(getActivity());
		if (title == null) {
			title = "";
		}
		int align = CellIdUtils.extractGravity(cellItem.getGravity());
		
		map.put("text_display", hasKind);
		map.put("cell_title", title);
		// Stored as a string to match the list preference, which onPreferenceChanged parses
		// back.
		map.put("text_gravity", String.valueOf(align));
		map.put("text_alpha", ColorUtils.convertAlpha(cellItem.getAlphaHigh()));
	}
	
	@Override
	public void onActivityResult(int request, int result, Intent data) {
		super.onActivityResult(request, result, data);
		if (request == 1212 && result == Activity.RESULT_OK) {
			int selectColor = data.getIntExtra("result_color_value", 0);
			// A returned color of 0 is ignored, so the item and the preview keep their previous
			// color.
			if (selectColor != 0) {
				cellItem.setTextColor(selectColor);
				updateColorPreview(selectColor, data.getStringExtra("ColorPicker"));
			}
		}
	}
	
	public void updateColorPreview(int color, String pickerId) {
		Preference pref = findPreference("text_color");
		// The summary is a colon and the hex color, then a space and the given name, turned into a
		// spannable.
		String rgb = ":" + ColorUtils.toHexString(color);
		pref.setSummary(SpanUtils.toSpannable(getActivity(), (rgb + " " + pickerId)));
	}
	
	private void ensureListView() {
		// Without an injected palette the color click does nothing.
		if (colorPicker == null) {
			return;
		}
        startActivityForResult(colorPicker.getPickIntent(getActivity(), false), 1212);
	}

}
