package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.LockScreenPaperDetailAct;

import java.io.Serializable;

/**
 * Opens the detail screen with the whole list and the tapped position.
 */
class PaperDetailClickListener implements View.OnClickListener {
    final LockPaperAdapter adapter;
    final int position;

    PaperDetailClickListener(LockPaperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent localIntent = new Intent(adapter.owner.activity, LockScreenPaperDetailAct.class);
        // papers is an ArrayList, so the cast holds.
        localIntent.putExtra("extral_value", (Serializable) adapter.owner.papers);
        localIntent.putExtra("papertype", adapter.owner.paperType);
        localIntent.putExtra("extral_value1", position);
        // Code 25 matches the crop-result branch in LockPaperLocalPage.onActivityResult.
        adapter.owner.activity.startActivityForResult(localIntent, 25);
    }
}
