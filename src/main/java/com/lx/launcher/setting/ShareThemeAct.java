/*
 * Lets the user upload a local theme under a chosen class. onCreate reads the theme name and path
 * from the intent, derives text and background colours from the stored theme type, builds the
 * views, then starts a ThemeMainRequest whose result goes to ShareThemeResultHandler.
 * loadClassList turns a class list into a drop-down and a default classId. uploadTheme sends the
 * theme with classId, themeKey and the name as form parameters. createProgressDialog and
 * onShareSuccess serve the upload listeners: a 0 to 100 progress dialog first, then a toast and
 * finishing the screen.
 */
package com.lx.launcher.setting;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotor.statusbar.DropDowmLinearLayout;
import com.app.common.util.ToastUtils;
import com.lx.launcher.AnallApp;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.net.ThemeClassList;
import com.lx.launcher.request.ThemeMainRequest;
import com.lx.launcher.http.ThemeUploadTask;
import com.lx.launcher.net.ThemeUploadRequest;
import com.lx.launcher.setting.view.ThemeClass;

import java.util.ArrayList;

public class ShareThemeAct extends NoSearchAct {

	EditText themeNameEdit = null;

	LinearLayout rootLayout = null;
	private LinearLayout classLayout;

	private Button confirmButton = null;
	private Button cancelButton = null;

	private TextView titleText = null;
	private TextView infoText = null;
	private TextView confirmText = null;
	private TextView cancelText = null;

	int appMode;

	int classId;

	String themeKey;

	String themeName;
	String themePath;

	private int themeType;

	private int textColor;

	private int backgroundColor;

	ThemeUploadTask uploader;

	private View.OnClickListener clickListener = new DropDownClickListener(this);

	private void initViews() {
		rootLayout = (LinearLayout) this.findViewById(R.id.ll_root);

		titleText = (TextView) this.findViewById(R.id.tv_title);

		infoText = (TextView) this.findViewById(R.id.tv_info);

		themeNameEdit = (EditText) this.findViewById(R.id.et_theme_name);

		confirmButton = (Button) this.findViewById(R.id.btn_confirm);
		cancelButton = (Button) this.findViewById(R.id.btn_cancel);

		confirmText = (TextView) this.findViewById(R.id.btn_confirm_text);
		cancelText = (TextView) this.findViewById(R.id.btn_cancel_text);

		classLayout = (LinearLayout) this.findViewById(R.id.ll_class);

		LinearLayout layoutBottom = (LinearLayout) this.findViewById(R.id.ll_bottom);
		Button moreBut = (Button) this.findViewById(R.id.btn_show_more);

		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);

		rootLayout.setBackgroundColor(backgroundColor);
		titleText.setTextColor(textColor);

		infoText.setTextColor(textColor);

		confirmText.setTextColor(textColor);
		cancelText.setTextColor(textColor);

		// Theme type 0 is the light scheme, with the light bottom bar and the dark-on-light button
		// images; any other type uses the dark set.
		if (themeType != 0) {
			layoutBottom.setBackgroundColor(Color.parseColor("#313131"));
			confirmButton.setBackgroundResource(R.drawable.confirm_btn_w);
			cancelButton.setBackgroundResource(R.drawable.cancel_btn_w);
			moreBut.setBackgroundResource(R.drawable.more_btn_w);
		} else {
			layoutBottom.setBackgroundColor(Color.parseColor("#dddddd"));
			confirmButton.setBackgroundResource(R.drawable.confirm_btn_b);
			cancelButton.setBackgroundResource(R.drawable.cancel_btn_b);
			moreBut.setBackgroundResource(R.drawable.more_btn_b);
		}

		// On a black page the name field gets a white background.
		if (backgroundColor == Color.BLACK) {
			themeNameEdit.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			themeNameEdit.setBackgroundResource(R.drawable.edit_text_bg_black);
		}

		confirmButton.setOnClickListener(new ShareThemeSaveListener(this));
		cancelButton.setOnClickListener(new ShareThemeCancelListener(this));

	}

	void loadClassList(ThemeClassList list, boolean isSuc) {
		// The picker is built only when the header reports success and the list has at least one
		// class; otherwise classId keeps its current value and no picker is added.
		if (list != null && list.header.isSuccess()) {
			ArrayList<ThemeClass> p = list.classes;
			if (p != null && p.size() > 0) {
				int ids[] = new int[list.classes.size()];
				String labels[] = new String[list.classes.size()];
				for (int i = 0; i < list.classes.size(); i++) {
					ids[i] = list.classes.get(i).classId;
					labels[i] = list.classes.get(i).className;
				}

				// The first class is the default, matching select(0) in addClassPicker; for
				// classes (3, "A") and (7, "B"), ids is {3, 7} and classId becomes 3.
				classId = ids[0];
				this.addClassPicker(ids, labels);
			}
		}
	}

	private void addClassPicker(int[] ids, String[] labels) {
		DropDowmLinearLayout layout = new DropDowmLinearLayout(this);
		layout.setItemMargins(0, 0, 0, 0);
		// Ids and labels are parallel arrays, so index i of one belongs to index i of the other;
		// clicks go to DropDownClickListener.
		layout.setItems(ids, labels, clickListener);
		layout.select(0, false);
		classLayout.addView(layout);
	}

	private void fetchThemeInfo() {
		// Pre-fills the name field with the name passed in the intent; a null or empty name leaves
		// the field as laid out.
		if (!TextUtils.isEmpty(themeName)) {
			themeNameEdit.setText(themeName);
		}
		new ThemeMainRequest(this).setShowProgress(false)
				.setListener(new ShareThemeResultHandler(this)).start();
	}

	final void uploadTheme() {

		String classid = "classid=" + classId;

		String key = "tkeyvalue=" + themeKey;

		// The name is form-encoded as UTF-8, so it reaches the server as typed and cannot split the
		// parameter string. For example, classId 3 and name "A&B" give
		// "classid=3&tkeyvalue=<key>&themename=A%26B&themevalue=-1".
		String name = "themename=" + BundleHelper.encode(themeName);

		String parms = classid + "&" + key + "&" + name + "&themevalue=-1";

		// The built parameter string is handed to the upload listener, not to the request itself.
		new ThemeUploadRequest(this, themeKey)
				.setListener(new ShareThemeUploadListener(this, parms)).start();
	}

	final ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setTitle(getString(R.string.upload_theme));
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setIndeterminate(false);
		// Back does not close the dialog, so the user's way out is the cancel button handled by
		// ShareCancelDialogListener.
		dialog.setCancelable(false);

		dialog.setButton(getString(R.string.cancel),
				new ShareCancelDialogListener(this));

		return dialog;
	}

	final void onShareSuccess() {
		ToastUtils.show(this, getString(R.string.theme_share_success));
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The result is set to cancelled first, so leaving before anything replaces it tells the
		// caller nothing was shared.
		this.setResult(RESULT_CANCELED);

		this.setContentView(R.layout.act_share_theme);

		Intent intent = this.getIntent();

		themeName = intent.getStringExtra("theme_name");
		themePath = intent.getStringExtra("theme_path");

		// The colours must be set before initViews, which applies them. Types 1 and 2 both give
		// white on black, type 0 gives black on white, and any other value leaves both colours at
		// 0.
		themeType = new AdCache(this).getThemeType();
		if (themeType == 1) {
			textColor = Color.WHITE;
			backgroundColor = Color.BLACK;
		} else if (themeType == 2) {
			textColor = Color.WHITE;
			backgroundColor = Color.BLACK;
		} else if (themeType == 0) {
			textColor = Color.BLACK;
			backgroundColor = Color.WHITE;
		}

		this.initViews();

		// Runs after initViews because it writes into the name field.
		this.fetchThemeInfo();

		appMode = AnallApp.getInstance().getRegion();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
