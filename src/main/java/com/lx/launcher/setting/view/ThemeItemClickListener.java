/*
 * Opens ThemeDetailAct for the tapped grid item and passes the item's id under the "extral_id"
 * extra.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.launcher.setting.ThemeDetailAct;
import com.lx.launcher.setting.model.ThemeItem;

class ThemeItemClickListener implements AdapterView.OnItemClickListener {

    final ThemeListPage owner;

    ThemeItemClickListener(ThemeListPage owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThemeItem item = (ThemeItem) parent.getItemAtPosition(position);
        // A tap is ignored when the adapter yields no item at that position.
        if (item != null) {
            Intent intent = new Intent(owner.activity, ThemeDetailAct.class);
            intent.putExtra("extral_id", item.id);
            owner.activity.startActivity(intent);
        }
    }
}
