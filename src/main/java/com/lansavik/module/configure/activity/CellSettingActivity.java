/*
 * Settings screen for the launcher's tile grid: column count, gap between tiles, background,
 * foreground and text transparency, tile color and the long-press edit switch. onCreate injects
 * the modules, works out a density-based default gap, wires the controls to this activity as
 * listener and then loadConfig copies stored values into the shared cellConfig and onto the
 * controls. Control callbacks change only cellConfig; saveConfig persists it from the save menu
 * item or the back key, after which the "settings" observer is notified and the activity finishes
 * with RESULT_OK. A color result with request code 1 updates the tile color and the theme color.
 */
package com.lansavik.module.configure.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.view.CompoundProgressBar;
import com.lansavik.baseui.view.CompoundSpinner;
import com.lansavik.baseui.view.CompoundSwitcher;
import com.lansavik.baseui.view.CompoundText;
import com.lansavik.baseui.view.OnProgressChangeListener;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.wp8.OnOptionSelectedListener;
import com.lansavik.baseui.view.wp8.WpSpinner;
import com.lansavik.inject.core.Injector;
import com.lansavik.inject.core.NamedInject;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.prefs.PrefUtils;
import com.lansavik.modules.colorpicker.ColorPickerModule;
import com.lansavik.modules.configure.ConfigureModule;
import com.lansavik.modules.eventnotify.EventNotifyModule;
import com.lansavik.modules.eventnotify.observer.SettingsObserver;
import com.lansavik.modules.launcher.model.CellConfig;

public class CellSettingActivity extends BaseWpPagerActivity implements
		OnProgressChangeListener, OnOptionSelectedListener {

	/**
	 * Values are read and written by integer keys: 0 columns, 1 tile color, 2 gap, 3 background
	 * alpha, 4 foreground alpha, 5 text alpha, 7 long-press flag stored as 1 or 0.
	 */
	@NamedInject(name = "configure")
	ConfigureModule configModule;

	@NamedInject(name = "ColorPicker")
	ColorPickerModule colorPickerModule;

	@NamedInject(name = "eventNotify")
	private EventNotifyModule eventNotifier;

	private CompoundSwitcher longTouchSwitcher;
	private CompoundSpinner columnSpinner;
	private CompoundText backgroundColorView;
	private CompoundProgressBar alphaBackgroundBar, alphaForegroundBar,
			alphaTextBar;
	private CompoundProgressBar cellspaceBar;

	/**
	 * Indexes match spinner positions: option 0 gives 4 columns, option 1 gives 6.
	 */
	private int[] columnOptions = new int[] {4, 6};
	/**
	 * Starts in dp; initCellPadding turns it into pixels, and loadConfig uses it as the gap when
	 * none is stored.
	 */
	private int cellPadding = 6;
	/**
	 * Created lazily by ensureConfig, which every writer calls first, so a callback that fires
	 * before loadConfig still has an object to write into.
	 */
	CellConfig cellConfig;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initViews and loadConfig: initViews reads colorPickerModule and
		// loadConfig calls configModule without a null check.
		Injector.inject(this);
		setTitle("桌面设置");
		// Order matters: the padding is loadConfig's default gap, and loadConfig sets controls
		// that initViews looks up.
		initCellPadding();
		initViews();
		loadConfig();
	}

	@Override
	protected void setupViews() {
		setContentView(R.layout.layout_cell_setting);
	}

	private void initCellPadding() {
		DisplayMetrics display = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(display);
		int densityDpi = display.densityDpi;
		Logger.defaultLogger().log("miCellPaddingDefault0=" + densityDpi);
		// Only DENSITY_HIGH gives 5 dp; every other density, listed or not, keeps 6 dp.
		switch (densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			cellPadding = 5;
			break;
		case DisplayMetrics.DENSITY_360:
			cellPadding = 6;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			cellPadding = 6;
			break;
		case DisplayMetrics.DENSITY_600:
			cellPadding = 6;
			break;
		default:
			break;
		}
		// dp to pixels, truncated: 5 dp at density 1.5 gives 7.5, stored as 7; 6 dp at 3.0 gives
		// 18.
		cellPadding = (int) (cellPadding * display.density);
	}

	private void initViews() {
		cellspaceBar = (CompoundProgressBar) findView(R.id.progress_cell_space);
		// The gap bar tops out at 30, in the same pixel units as cellSpace.
		cellspaceBar.setMaxProgress(30);
		cellspaceBar.setOnChangeListener(this);
		alphaBackgroundBar = (CompoundProgressBar) findView(R.id.progress_alpha_background);
		alphaBackgroundBar.setOnChangeListener(this);
		alphaForegroundBar = (CompoundProgressBar) findView(R.id.progress_alpha_foreground);
		alphaForegroundBar.setOnChangeListener(this);
		alphaTextBar = (CompoundProgressBar) findView(R.id.progress_alpha_text);
		alphaTextBar.setOnChangeListener(this);

		backgroundColorView = (CompoundText) findView(R.id.cell_color_background);
		backgroundColorView.setTitle("磁贴颜色");
		backgroundColorView
				.setViewColor(ColorUtils.getInstance().getThemeColor());
		if (colorPickerModule != null)
			backgroundColorView.setTips(colorPickerModule.getColorName(this,
					ColorUtils.getInstance().getThemeColor()));
		backgroundColorView.setOnClickListener(new CellColorClickListener(this));

		columnSpinner = (CompoundSpinner) findView(R.id.spinner_style);
		columnSpinner.setTitle("磁贴列数");
		columnSpinner.setOptionsAndValues(columnOptions, new String[] { "4列",
				"6列" }, this);
		// Picks an early spinner position from PrefUtils; loadConfig later resets it from
		// configModule's key 0.
		int columnCount = ((Integer) PrefUtils.getValue(this, 0, 4))
				.intValue();
		columnSpinner.setShow((columnCount == 4) ? 0 : 1);

		// Long touch enter cell edit mode.
		longTouchSwitcher = (CompoundSwitcher) findView(R.id.cell_longtouch_edit);
		longTouchSwitcher.setTitle("长按磁贴进入编辑状态");
		longTouchSwitcher.setOnCheckedChangeListener(new LongTouchEditChangeListener(this));
	}

	@Override
	public void onOptionSelected(WpSpinner spinner, View view, int option) {
		// The option index selects from columnOptions; nothing is stored until saveConfig.
		ensureConfig();
		cellConfig.columns = columnOptions[option];
	}

	@Override
	public void onProgressChanged(CompoundProgressBar view, int value, boolean fromUser) {
		ensureConfig();
		if (view == cellspaceBar) {
			cellspaceBar.setTitle(getString(R.string.launcher_cell_gap, value));
			cellConfig.cellSpace = value;
		} else if (view == alphaBackgroundBar) {
			alphaBackgroundBar.setTitle(
					getString(R.string.launcher_cell_alpha_bg, value));
			cellConfig.backgroundAlpha = percentToAlpha(value);
		} else if (view == alphaForegroundBar) {
			alphaForegroundBar.setTitle(
					getString(R.string.launcher_cell_alpha_fg, value));
			cellConfig.foregroundAlpha = percentToAlpha(value);
		} else if (view == alphaTextBar) {
			alphaTextBar.setTitle(getString(R.string.launcher_cell_alpha_text, value));
			cellConfig.textAlpha = percentToAlpha(value);
		}
	}

	private int percentToAlpha(int percent) {
		// 0% gives 255 (opaque) and 100% gives 0; integer division truncates, e.g. 40 gives 255 -
		// 10200/100 = 153.
		return 255 - percent * 255 / 100;
	}

	private int toProgress(int alpha) {
		// Delegates both steps to ColorUtils; loadConfig uses the result as the bar position and
		// label for a stored alpha.
		return ColorUtils.toPercent(ColorUtils.convertAlpha(alpha));
	}

	private void loadConfig() {
		ensureConfig();
		// Defaults when a key is absent: the density gap, CellConfig's own columns and color, 255
		// for each alpha, and 1 (on) for the long-press flag.
		cellConfig.cellSpace = (Integer) configModule.getValue(this, 2, cellPadding);
		cellConfig.columns = (Integer) configModule.getValue(this, 0,
				cellConfig.columns);
		cellConfig.backgroundAlpha = (Integer) configModule.getValue(this, 3, 255);
		cellConfig.foregroundAlpha = (Integer) configModule.getValue(this, 4, 255);
		cellConfig.textAlpha = (Integer) configModule.getValue(this, 5, 255);
		cellConfig.cellColor = (Integer) configModule.getValue(this, 1,
				cellConfig.cellColor);
		cellConfig.lockLauncher = ((Integer) configModule.getValue(
				this, 7, 1)) == 1;
		Logger.defaultLogger().log("cellConfig.lockLauncher=" + cellConfig.lockLauncher);
		// Reads key 7 a second time only for the log line.
		int lockValue = (Integer) configModule.getValue(this, 7, 1);
		Logger.defaultLogger().log("cellConfig.itemp=" + lockValue);
		cellspaceBar.setTitle(getString(R.string.launcher_cell_gap, cellConfig.cellSpace))
				.setProgress(cellConfig.cellSpace);
		alphaBackgroundBar
				.setTitle(getString(R.string.launcher_cell_alpha_bg, toProgress(cellConfig.backgroundAlpha)))
				.setProgress(toProgress(cellConfig.backgroundAlpha));
		alphaForegroundBar
				.setTitle(getString(R.string.launcher_cell_alpha_fg, toProgress(cellConfig.foregroundAlpha)))
				.setProgress(toProgress(cellConfig.foregroundAlpha));
		alphaTextBar
				.setTitle(getString(R.string.launcher_cell_alpha_text, toProgress(cellConfig.textAlpha)))
				.setProgress(toProgress(cellConfig.textAlpha));
		// Any stored column count other than 4 shows the 6-column option.
		columnSpinner.setShow((cellConfig.columns == 4) ? 0 : 1);
		Logger.defaultLogger().log("cellConfig.lockLauncher=" + cellConfig.lockLauncher);
		longTouchSwitcher.setChecked(cellConfig.lockLauncher);
	}

	void ensureConfig() {
		if (cellConfig == null) {
			cellConfig = new CellConfig();
		}
	}

	/**
	 * Writes every field whether or not it changed, using the same keys loadConfig reads.
	 */
	private void saveConfig() {
		configModule.putValue(this, 1,
				cellConfig.cellColor);
		configModule.putValue(this, 0,
				cellConfig.columns);
		configModule.putValue(this, 2, cellConfig.cellSpace);
		configModule.putValue(this, 3, cellConfig.backgroundAlpha);
		configModule.putValue(this, 4, cellConfig.foregroundAlpha);
		configModule.putValue(this, 5, cellConfig.textAlpha);
		configModule.putValue(this, 7,
				cellConfig.lockLauncher ? 1 : 0);
	}

	@Override
	public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
		// The guard keeps a repeated menu callback from inflating the save menu twice.
		if (menu.findItem(R.id.menu_save) == null) {
			inflater.inflate(R.menu.menu_save_config, menu);
		}
		return super.onCreateWpMenu(menu, inflater);
	}

	@Override
	public boolean onWpItemSelected(WpMenuItem wpMenuItem) {
		int id = wpMenuItem.getItemId();
		// Save persists first so that observers of "settings" read the new values when notified.
		if (id == R.id.menu_save) {
			saveConfig();
			if (eventNotifier != null) {
				SettingsObserver settingsObserver = (SettingsObserver) eventNotifier
						.getObserver("settings");
				if (settingsObserver != null) {
					settingsObserver.notifyChanged();
				}
			}
			setResult(RESULT_OK);
			finish();
			return true;
		} else if (id == R.id.menu_cancel) {
			setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onWpItemSelected(wpMenuItem);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like save, not cancel: edits are persisted and RESULT_OK is returned before
		// the key is passed to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveConfig();
			if (eventNotifier != null) {
				SettingsObserver settingsObserver = (SettingsObserver) eventNotifier
						.getObserver("settings");
				if (settingsObserver != null) {
					settingsObserver.notifyChanged();
				}
			}
			setResult(RESULT_OK);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// data is read only when the result is RESULT_OK; a missing color extra falls back to
		// R.color.default_color.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				int selectedColor = data.getIntExtra("result_color_value",
						getResources().getColor(R.color.default_color));
				ensureConfig();
				cellConfig.cellColor = selectedColor;
				// ColorUtils changes at once, while the stored color waits for saveConfig. A
				// later cancel does not undo the ColorUtils change.
				ColorUtils.getInstance().setThemeColor(selectedColor);
				Logger.valueLogger().log(selectedColor);
				backgroundColorView.setViewColor(selectedColor);
				backgroundColorView.setTips(data.getStringExtra("ColorPicker"));
			}
		}
	}
}
