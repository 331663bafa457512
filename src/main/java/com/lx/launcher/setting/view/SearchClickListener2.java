/*
 * Search button in the page toolbar; it starts TopAppSearchAct from the host activity with no
 * extras.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.TopAppSearchAct;

class SearchClickListener2 implements View.OnClickListener {
    final TopAppPageView owner;

    SearchClickListener2(TopAppPageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity, TopAppSearchAct.class);
        owner.activity.startActivity(intent);
    }
}
