package com.talnotor.statusbar;

import android.view.View;

import com.app.common.util.ToastUtils;
import com.lx.launcher.R;

class TransparentTipsClickListener implements View.OnClickListener {
    final StatusBarSettingsAct activity;

    TransparentTipsClickListener(StatusBarSettingsAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.show(this.activity, R.string.transparent_status_bar_tips);
    }
}
