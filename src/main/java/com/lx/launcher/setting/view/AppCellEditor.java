package com.lx.launcher.setting.view;

import android.app.Activity;

import com.lx.launcher.cell.AppCell;

/** The tile editor for an app or shortcut cell: icon, bound app, title, size and colours. */
public class AppCellEditor extends CellEditView {

	public AppCellEditor(Activity activity, AppCell cell) {
		super(activity, cell);
	}
}
