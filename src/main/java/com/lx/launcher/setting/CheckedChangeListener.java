package com.lx.launcher.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.lx.launcher.R;

/**
 * A choice on a settings page. The radio id is the page's base id plus the index (languages run
 * from 1800, every other base is a multiple of ten): desk settings are stored at once, a cell's
 * own settings go back to the caller in "extral_value" ("extral_value1" for the special tile's
 * text), and the column count is saved and closes the page.
 */
class CheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	final SettingDeskItemsAct activity;

	CheckedChangeListener(SettingDeskItemsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		SettingDeskItemsAct act = activity;
		ThemeSettings settings = act.themeSettings;
		int index = checkedId >= 1800 && checkedId < 1900 ? checkedId - 1800 : checkedId % 10;
		Intent result = act.getIntent();
		switch (checkedId - index) {
		case 300:
			settings.setThemeType(index);
			break;
		case 200:
			settings.setCellGap(act.cellGapValues[index]);
			break;
		case 600:
			act.deskItemHelper.setAppListStyle(act.appListStyleValues[index]);
			break;
		case 1000:
			settings.setSettingTheme(act.settingThemeValues[index]);
			break;
		case 1600:
			settings.setScreenStyle(index);
			break;
		case 1800:
			settings.setLanguage(index);
			break;
		case 400:
			// The third choice hides the bar in the way the hide group below has checked.
			int hideIndex = ((RadioGroup) act.hideBarGroup).getCheckedRadioButtonId() - 420;
			settings.setStatusBarState(index < 2 ? index : 2 + Math.max(hideIndex, 0));
			act.holdTimeGroup.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
			act.hideBarGroup.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
			act.holdTimeText.setVisibility(index == 0 ? View.INVISIBLE : View.VISIBLE);
			act.holdTimeText.setText(index == 1 ? R.string.status_bar_hold_time : R.string.status_bar_drag);
			act.toggleStatusBarService();
			break;
		case 410:
			settings.setHoldTime(act.holdTimeValues[index]);
			break;
		case 420:
			settings.setStatusBarState(2 + index);
			act.toggleStatusBarService();
			break;
		case 700:
			result.putExtra("extral_value", act.iconPositionValues[index]);
			break;
		case 800:
			result.putExtra("extral_value", act.textPositionValues[index]);
			break;
		case 1200:
			result.putExtra("extral_value", act.specialFunValues[index]);
			// The tile text choices apply to the second special option only.
			int shown = index == 1 ? View.VISIBLE : View.GONE;
			act.holdTimeText.setVisibility(shown);
			act.specialFunTileGroup.setVisibility(shown);
			break;
		case 1210:
			result.putExtra("extral_value1", act.specialFunTileValues[index]);
			break;
		case 1300:
			result.putExtra("extral_value", act.folderDisplayValues[index]);
			break;
		case 1400:
			result.putExtra("extral_value", act.folderAnimValues[index]);
			break;
		case 1500:
			result.putExtra("extral_value", act.folderPopupValues[index]);
			break;
		case 1700:
			act.applyChoice(index, false);
			return;
		default:
			return;
		}
		act.setResult(Activity.RESULT_OK, result);
	}
}
