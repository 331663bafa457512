/*
 * Opens the online detail screen for the theme tapped in the online tab's grid, passing that
 * theme's id as an extra.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.launcher.setting.ThemeOnlineDetailAct;
import com.lx.launcher.setting.model.ThemeItem;

class OnlineItemClickListener implements AdapterView.OnItemClickListener {

    final OnlineThemeTab owner;

    OnlineItemClickListener(OnlineThemeTab owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        ThemeItem item = (ThemeItem) parent.getItemAtPosition(position);
        // A tap with no theme behind it is ignored, so no detail screen is started without an id.
        if (item == null)
            return;
        Intent intent = new Intent(owner.activity, ThemeOnlineDetailAct.class);
        intent.putExtra("extral_id", item.id);
        owner.activity.startActivity(intent);
    }
}
