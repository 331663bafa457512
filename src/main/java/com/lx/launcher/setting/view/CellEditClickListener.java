/*
 * One click handler serves several controls of the cell edit screen and dispatches on the clicked
 * view's id. Cancel and confirm finish the host activity with a result. The other ids launch
 * picker or settings activities for result, each under its own request code, so their replies
 * arrive in the host activity's onActivityResult. It reaches shared state only through the host:
 * its activity, its context and the item being edited.
 */
package com.lx.launcher.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.cell.BitmapItemInfo;
import com.lx.launcher.cell.ContactItemInfo;
import com.lx.launcher.setting.AppPickAct;
import com.lx.launcher.setting.ColorPickerAct;
import com.lx.launcher.setting.IconPickAct;
import com.lx.launcher.setting.SettingDeskItemsAct;

class CellEditClickListener implements View.OnClickListener {

	final CellEditView host;

	CellEditClickListener(CellEditView editView) {
		host = editView;
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.cancel_btn_text:
				host.activity.setResult(Activity.RESULT_CANCELED);
				host.activity.finish();
				break;
			case R.id.confirm_btn_text:
				intent = new Intent();
				// The edited item writes its own fields into the intent, which becomes the
				// RESULT_OK data for the caller.
				host.item.fillIntent(intent);
				host.activity.setResult(Activity.RESULT_OK, intent);
				host.activity.finish();
				break;
			case R.id.select_icon:
			case R.id.select_icon_btn:
				//contact icon
				if ((host.item.cellType & 0xfff) == 37) {
					intent = new Intent(host.context, IconPickAct.class);
					Bundle bundle = new Bundle();
					String path = ((ContactItemInfo) host.item).iconPath;
					BundleHelper.putIcon(bundle, path);
					bundle.putInt("aspectX", 4);
					bundle.putInt("aspectY", 4);
					intent.putExtras(bundle);
					host.activity.startActivityForResult(intent, 5);
				}
				//common cell icon
				else if (host.item instanceof BitmapItemInfo) {
					intent = new Intent(host.context, IconPickAct.class);
					Bundle bundle = new Bundle();
					String path = ((BitmapItemInfo) host.item).iconPath;
					BundleHelper.putIcon(bundle, path);
					bundle.putInt("aspectX",
							host.item.spanX);
					bundle.putInt("aspectY",
							host.item.spanY);
					intent.putExtras(bundle);
					host.activity.startActivityForResult(intent, 5);
				}
				//contact tile icon
				else if (host.item instanceof ContactItemInfo) {
					intent = new Intent(host.context, IconPickAct.class);
					Bundle bundle = new Bundle();
					String path = ((ContactItemInfo) host.item).iconPath;
					BundleHelper.putIcon(bundle, path);
					bundle.putInt("aspectX",
							host.item.spanX);
					bundle.putInt("aspectY",
							host.item.spanY);
					intent.putExtras(bundle);
					host.activity.startActivityForResult(intent, 5);
				}
				break;
			case R.id.pic_position_linear:
				if (host.item instanceof BitmapItemInfo) {
					intent = new Intent(host.context,
							SettingDeskItemsAct.class);
					intent.putExtra("PAGE", 700);
					intent.putExtra("extral_value",
							host.item.extraValue);
					host.activity.startActivityForResult(intent, 7);
				} else if (host.item instanceof ContactItemInfo) {
					intent = new Intent(host.context,
							SettingDeskItemsAct.class);
					intent.putExtra("PAGE", 700);
					intent.putExtra("extral_value",
							host.item.getExtraValue());
					host.activity.startActivityForResult(intent, 7);
				}
				break;
			case R.id.binding_app:
				intent = new Intent(host.context, AppPickAct.class);
				intent.putExtra("extral_text",
						host.activity
								.getString(R.string.binding_app));
				// Only cell types whose low 12 bits equal 5 or 6 send the shortcut flag to the app
				// picker.
				if ((host.item.cellType & 0xfff) == 6
						|| (host.item.cellType & 0xfff) == 5) {
					intent.putExtra("extral_short_cut", 1);
				}
				host.activity.startActivityForResult(intent, 3);
				break;
			case R.id.tile_bg_color:
				intent = new Intent(host.context, ColorPickerAct.class);
				intent.putExtra("extral_type", 1);
				intent.putExtra("changeid",
						R.id.act_edit_cell_choose_bgcolor_layout);
				host.activity.startActivityForResult(intent, 1);
				break;
		}
	}
}
