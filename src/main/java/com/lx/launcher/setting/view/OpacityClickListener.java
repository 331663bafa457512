/*
 * Opens settings page 180 with the item's background, icon and text alpha as percentages, and
 * expects a reply under request code 4.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.setting.SettingDeskItemsAct;

class OpacityClickListener implements View.OnClickListener {

	final CellEditView host;

	OpacityClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(host.context, SettingDeskItemsAct.class);
		intent.putExtra("PAGE", 180);
		// alpha values (0..255) are passed as transparency percentages
		intent.putExtra("extral_value", 100 - host.item
				.getBackgroundAlpha() * 100 / 255);
		intent.putExtra("extral_value1", 100 - host.item.getIconAlpha()
				* 100 / 255);
		// Text is sent as opacity, not transparency, and raised by one when above zero: alpha 128
		// gives 12800 / 255 = 50, which is sent as 51, while alpha 0 stays 0.
		int textOpacity = host.item.getTextAlpha() * 100 / 255;
		intent.putExtra("extral_value2", textOpacity > 0 ? textOpacity + 1 : textOpacity);
		host.activity.startActivityForResult(intent, 4);
	}
}
