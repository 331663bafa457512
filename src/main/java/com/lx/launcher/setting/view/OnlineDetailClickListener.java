package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.LockScreenPaperDetailAct;

import java.io.Serializable;

/**
 * Opens the detail screen of an online paper with the page's whole list and the tapped position,
 * like PaperDetailClickListener on the local page.
 */
class OnlineDetailClickListener implements View.OnClickListener {
    final OnlinePaperAdapter adapter;
    final int position;

    OnlineDetailClickListener(OnlinePaperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.page.activity, LockScreenPaperDetailAct.class);
        intent.putExtra("extral_value", (Serializable) adapter.page.papers);
        intent.putExtra("papertype", adapter.page.paperType);
        intent.putExtra("extral_value1", position);
        adapter.page.activity.startActivityForResult(intent, 25);
    }
}
