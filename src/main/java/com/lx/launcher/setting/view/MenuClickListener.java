/*
 * Routes each bottom-button tap to ThemeDetailView2 by the view's id. Apply asks for confirmation
 * in a dialog first. Delete, download and market call the view directly. Comment opens
 * ThemeCommentAct with the theme's id and title. Any other id is ignored.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.setting.ThemeCommentAct;
import com.lx.launcher.view.MessageDialog;

/**
 * The detail's bottom buttons, told apart by their ids: 0 apply, 2 delete, 3 download or stop,
 * 5 market, 6 comment.
 */
class MenuClickListener implements View.OnClickListener {
	final ThemeDetailView2 view;

	MenuClickListener(ThemeDetailView2 view) {
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case 0:
				// The checkbox asks whether the current desk is saved as a theme first.
				final MessageDialog dialog = new MessageDialog(view.themeAct)
						.setCheckBox(false, view.themeAct.getString(R.string.theme_save_current));
				// The dialog is final so that the positive button's listener can reach it later.
				dialog.setTitle(view.themeAct.getString(R.string.warning))
						.setMessage(view.themeAct.getString(R.string.whether_to_select_theme))
						.setPositiveButton(view.themeAct.getString(R.string.ok), new View.OnClickListener() {
							@Override
							public void onClick(View button) {
								// The checkbox is read when OK is tapped, not when the dialog is
								// built, so it reflects the user's last choice.
								view.startApplyTheme(dialog.isCheckBoxChecked());
							}
						})
						.setNegativeButton(view.themeAct.getString(R.string.cancel), null).show();
				break;
			case 2:
				view.confirmDelete();
				break;
			case 3:
				view.onDownloadClick();
				break;
			case 5:
				view.onMarketClick();
				break;
			case 6:
				Intent intent = new Intent(view.themeAct, ThemeCommentAct.class);
				intent.putExtra("theme_id", view.themeId);
				intent.putExtra("theme_title", view.title);
				view.themeAct.startActivity(intent);
				break;
			default:
				break;
		}
	}
}
