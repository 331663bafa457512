package com.lx.launcher.setting.view;

import android.app.Activity;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.cell.WidgetCell;

/** The tile editor for a widget cell: the widget draws itself, so only size, colour and removal. */
public class WidgetCellEditor extends CellEditView {

	public WidgetCellEditor(Activity activity, WidgetCell cell) {
		super(activity, cell);
		for (int id : new int[] { R.id.select_icon, R.id.cell_edit_title, R.id.cell_edit_opacity }) {
			view.findViewById(id).setVisibility(View.GONE);
		}
	}
}
