package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lx.launcher.R;

/**
 * The folder app picker's clicks: the filter button opens or closes the filter list; an entry of
 * the list narrows the apps to it. The hidden apps first ask for the hidden-app password where
 * one is set (request 1001).
 */
class LauncherCallbacks implements View.OnClickListener {
    final FolderAppPickAct activity;

    LauncherCallbacks(FolderAppPickAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int which;
        switch (v.getId()) {
            case 19:
                activity.togglePopup();
                return;
            case R.id.dialog_filter_btn_01:
                which = 0;
                break;
            case R.id.dialog_filter_btn_02:
                which = 1;
                break;
            case R.id.dialog_filter_btn_03:
                which = 2;
                break;
            case R.id.dialog_filter_btn_04:
                which = 3;
                break;
            case R.id.dialog_filter_btn_05:
                which = 4;
                break;
            default:
                return;
        }
        activity.filterPopup.dismiss();
        if (which == 4 && activity.isPasswordRequired()) {
            activity.startActivityForResult(new Intent(activity, HiddenAppPwdAct.class), 1001);
            return;
        }
        activity.filterIndex = which;
        activity.filterButton.setText(((TextView) v).getText());
        if (which == 4) {
            activity.appsHidden = true;
            activity.appAdapter.showHiddenApps();
        } else {
            activity.appAdapter.filter(which);
        }
    }
}
