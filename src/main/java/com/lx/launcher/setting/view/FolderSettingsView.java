package com.lx.launcher.setting.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.cell.FolderInfo;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.setting.FolderAppPickAct;

/**
 * The folder's settings page: the tile editor's rows for its look, and the app row picks the
 * folder's apps (FolderAppPickAct, request 9), which come back inside the folder.
 */
public class FolderSettingsView extends AppCellEditor {

	public FolderSettingsView(Activity activity, FolderInfo folder) {
		super(activity, folder);
		TextView apps = (TextView) view.findViewById(R.id.binding_app);
		apps.setText(R.string.choose_app);
		apps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, FolderAppPickAct.class);
				item.fillIntent(intent);
				activity.startActivityForResult(intent, 9);
			}
		});
	}

	@Override
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 9) {
			return super.onActivityResult(requestCode, resultCode, data);
		}
		ItemInfo picked = resultCode == Activity.RESULT_OK ? ItemInfo.fromIntent(data) : null;
		if (picked instanceof FolderInfo) {
			((FolderInfo) item).contents = ((FolderInfo) picked).contents;
		}
		return true;
	}
}
