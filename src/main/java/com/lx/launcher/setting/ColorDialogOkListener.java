package com.lx.launcher.setting;

import android.content.DialogInterface;

import com.talnotor.colorpick.ColorPanelView;
import com.talnotor.colorpick.ColorPickDialog;
import com.lx.launcher.async.ColorNameResolver;

/**
 * OK in the colour dialog: while a custom slot is being edited the slot takes the colour and it
 * is saved under the slot's tag (slot 0 without one); otherwise the colour is returned.
 */
class ColorDialogOkListener implements DialogInterface.OnClickListener {
	final ColorPickerAct activity;
	final ColorPickDialog dialog;
	final ColorPanelView panel;

	ColorDialogOkListener(ColorPickerAct activity, ColorPickDialog dialog, ColorPanelView panel) {
		this.activity = activity;
		this.dialog = dialog;
		this.panel = panel;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		int color = dialog.getColor();
		if (activity.customFlag && panel != null) {
			activity.customFlag = false;
			panel.setColor(color);
			panel.setId(color);
			Integer tag = (Integer) panel.getTag();
			activity.saveCustomColor(color, tag != null ? tag : 0);
		} else {
			activity.returnResult(color, ColorNameResolver.getInstance().getColorName(color));
		}
	}
}
