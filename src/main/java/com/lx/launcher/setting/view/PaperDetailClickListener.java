/*
 * Opens LockScreenPaperDetailAct for one local paper, sending the page's whole list, its paper
 * type and the clicked position.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.LockScreenPaperDetailAct;

import java.io.Serializable;

class PaperDetailClickListener implements View.OnClickListener {
    final LockPaperAdapter adapter;
    final int position;

    PaperDetailClickListener(LockPaperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.owner.activity, LockScreenPaperDetailAct.class);
        // The list is cast to Serializable so it travels in the intent as one extra.
        intent.putExtra("extral_value", (Serializable) adapter.owner.papers);
        intent.putExtra("papertype", adapter.owner.paperType);
        intent.putExtra("extral_value1", position);
        // Request code 25 is the one LockPaperLocalPage.onActivityResult answers by checking for
        // the lockbg file.
        adapter.owner.activity.startActivityForResult(intent, 25);
    }
}
