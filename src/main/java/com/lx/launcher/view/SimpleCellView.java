package com.lx.launcher.view;

import android.content.Context;

import com.lx.launcher.Controller;
import com.lx.launcher.entity.CellInfo;
import com.lx.launcher.entity.ScreenData;
import com.lx.launcher.views.CellView;

/** A plain tile of the old desk, whose title follows the stored tile. */
public class SimpleCellView extends CellView {

	public SimpleCellView(Context context) {
		super(context);
	}

	/** Shows the title stored for this tile again. */
	public void setTitleText(CellInfo info) {
		if (Controller.getInstance().getmScreenDataList() == null) {
			return;
		}
		for (ScreenData data : Controller.getInstance().getmScreenDataList()) {
			if (data.screenID.equals(screenID)) {
				setCellName(data.getmCellName());
			}
		}
	}
}
