/*
 * Opens settings page 900 with the group-contacts title, its info text and the item's current
 * group flag, and expects a reply under request code 8.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.cell.ContactItemInfo;
import com.lx.launcher.setting.SettingDeskItemsAct;

class GroupContactsClickListener implements View.OnClickListener {

	final CellEditView host;

	GroupContactsClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.context, SettingDeskItemsAct.class);
		intent.putExtra("PAGE", 900);
		intent.putExtra("extral_value",
				host.activity.getString(R.string.group_contacts));
		intent.putExtra("extral_state",
				host.activity.getString(R.string.group_contacts_info));
		// The cast requires the edited item to be a ContactItemInfo; any other item throws
		// ClassCastException here.
		ContactItemInfo info = (ContactItemInfo) host.item;
		intent.putExtra("extral_boolean", info.isGroupContacts());
		host.activity.startActivityForResult(intent, 8);
	}
}
