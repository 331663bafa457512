package com.talnotor.statusbar;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.lx.launcher.R;

class DropDownClickListener implements View.OnClickListener {
    final StatusBarSettingsAct activity;

    DropDownClickListener(StatusBarSettingsAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ViewGroup viewGroup = (ViewGroup) v.getParent();
        if (viewGroup != null && (viewGroup instanceof DropDowmLinearLayout)) {
            ((DropDowmLinearLayout) viewGroup).select(v.getId());
        }
        if (((DropDowmLinearLayout) viewGroup).isCollapsed()) {
            ViewGroup grandparent = (ViewGroup) viewGroup.getParent();
            switch (v.getId()) {
                case R.string.always_show:
                    if (grandparent != this.activity.toastTimeItem) {
                        this.activity.themeSettings.setHoldTime(-1);
                        break;
                    }
                    break;
                case R.string.drag_none_bar:
                    this.activity.themeSettings.setStatusBarState(4);
                    break;
                case R.string.drag_system_bar:
                    this.activity.themeSettings.setStatusBarState(2);
                    break;
                case R.string.drag_wp8_bar:
                    this.activity.themeSettings.setStatusBarState(3);
                    break;
                case R.string.five_second:
                    if (grandparent != this.activity.toastTimeItem) {
                        this.activity.themeSettings.setHoldTime(5);
                        break;
                    } else {
                        this.activity.themeSettings.setToastTime(5);
                        break;
                    }
                case R.string.hide_status_bar:
                    // the hidden state depends on the chosen drag bar
                    ViewGroup dragLayout = (ViewGroup) this.activity.container.findViewById(R.string.status_bar_drag);
                    if (dragLayout != null) {
                        for (int i = 0; i < dragLayout.getChildCount(); i++) {
                            View child = dragLayout.getChildAt(i);
                            if (child instanceof DropDowmLinearLayout) {
                                int id = ((DropDowmLinearLayout) child).getSelectedChildID();
                                if (id == R.string.drag_wp8_bar) {
                                    this.activity.themeSettings.setStatusBarState(3);
                                } else if (id == R.string.drag_none_bar) {
                                    this.activity.themeSettings.setStatusBarState(4);
                                } else {
                                    this.activity.themeSettings.setStatusBarState(2);
                                }
                            }
                        }
                        break;
                    }
                    break;
                case R.string.system_status_bar:
                    this.activity.themeSettings.setStatusBarState(0);
                    break;
                case R.string.ten_second:
                    if (grandparent != this.activity.toastTimeItem) {
                        this.activity.themeSettings.setHoldTime(10);
                        break;
                    } else {
                        this.activity.themeSettings.setToastTime(10);
                        break;
                    }
                case R.string.three_second:
                    if (grandparent == this.activity.toastTimeItem) {
                        this.activity.themeSettings.setToastTime(3);
                        break;
                    }
                    break;
                case R.string.twenty_second:
                    if (grandparent != this.activity.toastTimeItem) {
                        this.activity.themeSettings.setHoldTime(20);
                        break;
                    }
                    break;
                case R.string.wp8_status_bar:
                    this.activity.themeSettings.setStatusBarState(1);
                    break;
            }
            int barState = this.activity.themeSettings.getStatusBarState();
            if (barState == 1 || barState == 3) {
                this.activity.startService(new Intent(this.activity, BarService.class));
            } else {
                this.activity.stopService(new Intent(this.activity, BarService.class));
            }
            this.activity.updateItemVisibility();
            this.activity.onSettingsChanged(false);
        }
    }
}
