package com.talnotor.statusbar;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.views.SeekButton;

class SwitchItemListener implements com.lx.launcher.setting.view.SeekButtonListener {
    final StatusBarSettingsAct activity;

    SwitchItemListener(StatusBarSettingsAct activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(SeekButton button, boolean isChecked) {
        switch (button.getId()) {
            case 100:
                this.activity.themeSettings.setShowAllApps(isChecked);
                ViewGroup viewGroup = (ViewGroup) this.activity.container.findViewById(R.string.status_bar_in_all);
                if (viewGroup != null && viewGroup.getChildCount() > 0) {
                    TextView textView = (TextView) viewGroup.findViewById(R.id.set_item_about);
                    if (isChecked) {
                        textView.setText(this.activity.getString(R.string.open));
                        return;
                    } else {
                        textView.setText(this.activity.getString(R.string.close));
                        return;
                    }
                }
                return;
            case 200:
                this.activity.themeSettings.setShowBattery(isChecked);
                ViewGroup batteryLayout = (ViewGroup) this.activity.container.findViewById(R.string.status_bar_battey_percentage);
                if (batteryLayout != null && batteryLayout.getChildCount() > 0) {
                    TextView batteryText = (TextView) batteryLayout.findViewById(R.id.set_item_about);
                    if (isChecked) {
                        batteryText.setText(this.activity.getString(R.string.open));
                        return;
                    } else {
                        batteryText.setText(this.activity.getString(R.string.close));
                        return;
                    }
                }
                return;
            case 300:
                this.activity.startActivityForResult(new Intent("android.settings.ACCESSIBILITY_SETTINGS"), 99);
                return;
            case 400:
                if (this.activity.checkNotificationAccess()) {
                    button.setState(false);
                    return;
                }
                this.activity.themeSettings.setNotificationEnabled(isChecked);
                return;
            case 500:
                this.activity.themeSettings.setTransparentStatusBar(isChecked);
                ViewGroup transparentLayout = (ViewGroup) this.activity.container.findViewById(500).getParent();
                if (transparentLayout != null && transparentLayout.getChildCount() > 0) {
                    TextView transparentText = (TextView) transparentLayout.findViewById(R.id.set_item_about);
                    if (isChecked) {
                        transparentText.setText(this.activity.getString(R.string.open));
                        return;
                    } else {
                        transparentText.setText(this.activity.getString(R.string.close));
                        return;
                    }
                }
                return;
            default:
                return;
        }
    }
}
