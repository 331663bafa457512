/*
 * Dispatches the menu buttons of the add-special screen by view id. Two buttons open EditCellAct
 * with a cell type extra, one opens the gallery picker, and one starts a contact refresh on a
 * background thread. Any other id is ignored.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lx.launcher.R;
import com.lx.launcher.data.AdCache;

class AddSpecialMenuClick implements View.OnClickListener {
	final AddSpecialAct activity;

	AddSpecialMenuClick(AddSpecialAct addSpecialAct) {
		activity = addSpecialAct;
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search_ss:
			Intent intentSearch = new Intent();
			// The intent only gets a target class when the cached search cell mode is 1. Otherwise
			// it has no component and nothing is started.
			if (new AdCache(this.activity).getSearchCellMode() == 1) {
				intentSearch.setClass(this.activity, EditCellAct.class);
			}
			intentSearch.putExtra("cellType", 229504);
			if (intentSearch.getComponent() != null) {
				this.activity.startActivity(intentSearch);
			}
			return;
		case R.id.btn_contact_refresh:
			Toast.makeText(this.activity, this.activity.getString(R.string.refreshing), 300).show();
			// The handler is built before the thread starts and is passed into it together with
			// this listener.
			ContactRefreshHandler handler = new ContactRefreshHandler(this);
			new ContactRefreshThread(this, handler).start();
			return;
		case R.id.btn_light_ml:
			Intent intentLight = new Intent();
			new AdCache(this.activity);
			intentLight.setClass(this.activity, EditCellAct.class);
			intentLight.putExtra("cellType", 229408);
			this.activity.startActivity(intentLight);
			return;
		case R.id.btn_gallery_mn:
            Intent intentMn = new Intent(this.activity, GalleryPickAct.class);
            this.activity.startActivity(intentMn);
			return;
		default:
			return;
		}
	}

}
