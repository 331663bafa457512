package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.LockScreenPaperDetailAct;

import java.io.Serializable;

/**
 * Bound to the whole cell of an online paper, while the detail listener sits on the image; both
 * open the detail screen the same way.
 */
class OnlinePreviewClickListener implements View.OnClickListener {
    final OnlinePaperAdapter adapter;
    final int position;

    OnlinePreviewClickListener(OnlinePaperAdapter adapter, int position) {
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
