package com.lx.launcher.setting.view;

import android.app.Activity;

import com.lx.launcher.R;
import com.lx.launcher.cell.CellInfo;

/** The tile editor for a switch tile (CellInfo): its function is fixed, so no app is bound. */
public class ShortcutCellEditor extends CellEditView {

	public ShortcutCellEditor(Activity activity, CellInfo cell) {
		super(activity, cell);
		show(R.id.binding_app, false);
	}
}
