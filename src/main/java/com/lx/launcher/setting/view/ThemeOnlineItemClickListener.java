/*
 * Opens ThemeOnlineDetailAct for the tapped theme, passing its id under "extral_id".
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lx.launcher.setting.ThemeOnlineDetailAct;
import com.lx.launcher.setting.model.ThemeItem;

class ThemeOnlineItemClickListener implements AdapterView.OnItemClickListener {

	final ThemeOnlinePage page;

	ThemeOnlineItemClickListener(ThemeOnlinePage page) {
		this.page = page;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// Read through the AdapterView, so the list itself resolves the position; a null item, as
		// for a row carrying no data, is ignored.
		ThemeItem item = (ThemeItem) adapterView.getItemAtPosition(position);
		if (item == null)
			return;
		Intent intent = new Intent(page.activity,
				ThemeOnlineDetailAct.class);
		intent.putExtra("extral_id", item.id);
		page.activity.startActivity(intent);
	}

}
