package com.lx.launcher.setting;

import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.setting.view.SeekButtonListener;
import com.lx.launcher.views.SeekButton;

/**
 * A switch on a settings page, told apart by its id: 900 the page's main switch, 901 the lock
 * screen's restart option under it, 501 to 506 the desk animations, each stored as 1 on, 0 off.
 */
class SeekButtonTouchListener implements SeekButtonListener {
	final SettingDeskItemsAct activity;

	SeekButtonTouchListener(SettingDeskItemsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onStateChanged(SeekButton btn, boolean isOn) {
		SettingDeskItemsAct act = activity;
		ThemeSettings settings = act.themeSettings;
		int on = isOn ? 1 : 0;
		TextView label;
		switch (btn.getId()) {
		case 900:
			act.onSwitchChanged(isOn);
			if (act.restartButton != null) {
				// The restart option can be touched only while the lock screen is on.
				act.updateSecondSwitch(act.lockScreenHelper.isRestartShown(), isOn);
			}
			return;
		case 901:
			act.updateSecondSwitch(isOn, true);
			return;
		case 501:
			settings.setDragAnimation(on);
			// Scaling while dragging is part of the drag animation.
			act.dragScaleButton.setTouchEnabled(isOn);
			act.dragScaleText.setTextColor(isOn ? act.textColor2 : 0xff535353);
			label = act.dragAnimText;
			break;
		case 504:
			settings.setDragScaleAnimation(on);
			label = act.dragScaleText;
			break;
		case 502:
			settings.setJumpAnimation(on);
			label = act.jumpAnimText;
			break;
		case 503:
			settings.setOverscrollAnimation(on);
			label = act.overscrollText;
			break;
		case 505:
			settings.setDragOpenMenu(on);
			label = act.dragMenuText;
			break;
		case 506:
			settings.setCellClickAnimation(on);
			label = act.cellClickText;
			break;
		default:
			return;
		}
		label.setText(isOn ? R.string.open : R.string.close);
	}
}
