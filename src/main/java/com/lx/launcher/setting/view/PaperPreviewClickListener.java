/*
 * Opens the same detail screen as the image click, but for a tap anywhere on a local cell, with
 * the list, paper type and position.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.LockScreenPaperDetailAct;

import java.io.Serializable;

class PaperPreviewClickListener implements View.OnClickListener {
    final LockPaperAdapter adapter;
    final int position;

    PaperPreviewClickListener(LockPaperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.owner.activity, LockScreenPaperDetailAct.class);
        // Cast to Serializable so the whole list goes into the intent as one extra.
        intent.putExtra("extral_value", (Serializable) adapter.owner.papers);
        intent.putExtra("papertype", adapter.owner.paperType);
        intent.putExtra("extral_value1", position);
        // Uses request code 25, the code LockPaperLocalPage.onActivityResult handles after a crop.
        adapter.owner.activity.startActivityForResult(intent, 25);
    }
}
