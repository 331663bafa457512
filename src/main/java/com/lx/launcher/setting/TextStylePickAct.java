/*
 * Edits a tile's text: its name, its alignment, its colour and, when the intent carries a special
 * type, an extra radio row. initContent loads the values from the intent and builds the page. The
 * position and colour rows open other screens through their listeners, onActivityResult stores
 * what those screens return, and onResume then shows it. On Back the current values are written
 * into the launching intent and returned with RESULT_OK.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.ColorNameResolver;

public class TextStylePickAct extends ViewPageAct {

	LinearLayout styleLayout;

	private View settingView;

	int gravity = 0;

	private int tileTextColor = 0;

	private String colorName = null;

	private String textName = null;

	private String[] gravityNames = null;

	EditText textEdit = null;

	private TextView positionText = null;
	private LinearLayout colorLayout = null;
	private View colorView = null;
	private TextView colorText = null;

	int specialFunType = -1;

	/**
	 * Maps a special type to a radio index in addSpecialFunRow: type 0 is index 0 and type 1 is
	 * index 1.
	 */
	int[] gravityValues = { 0, 1 };

	private RadioGroup createRadioGroup(int startId, String[] names,
			int checkedItem) {
		RadioGroup radioGroup = new RadioGroup(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT);
		radioGroup.setLayoutParams(params);
		for (int cnt = 0; cnt < names.length; cnt++) {
			RadioButton radioButton = (RadioButton) LayoutInflater.from(this)
					.inflate(R.layout.layout_set_item_radiobutton_wp8, null);
			radioButton.setLayoutParams(params);
			radioButton.setText(names[cnt]);
			// Ids run from startId, so with startId 0 a button's id equals its option index.
			radioButton.setId(startId + cnt);
			radioButton.setTextSize(26f);
			if (cnt == checkedItem)
				radioButton.setChecked(true);

			// ColorStateList takes the first state set that matches, so a checked, enabled button
			// shows the highlight colour and any other enabled button shows textColor.
			int[][] statesColor = new int[][] {
					new int[] { android.R.attr.state_enabled,
							android.R.attr.state_checked },
					new int[] { android.R.attr.state_enabled } };
			int[] textColors = new int[] { Color.parseColor("#31b2e7"),
					textColor };

			ColorStateList stateList = new ColorStateList(statesColor, textColors);
			radioButton.setTextColor(stateList);
			radioGroup.addView(radioButton);
		}
		radioGroup.setOnCheckedChangeListener(new TextStyleRadioListener(this));
		return radioGroup;
	}

	private void initViews() {

		settingView = LayoutInflater.from(this).inflate(
				R.layout.layout_tile_text_setting_wp8, null);

		Intent intent = this.getIntent();

		gravity = intent.getIntExtra("text_gravity", 0);

		// Stored value 3 is treated as left. onResume indexes the three-entry gravityNames with
		// this value, so it works for 0 to 2, and -1 hides the position row.
		if (gravity == 3) {
			gravity = 0;
		}

		tileTextColor = intent.getIntExtra("text_color", Color.WHITE);

		colorName = ColorNameResolver.getInstance().getColorName(tileTextColor);

		textName = intent.getStringExtra("text_name");

		gravityNames = new String[] { getString(R.string.left),
				getString(R.string.center), getString(R.string.right) };

		this.bindViews();

	}

	private void addSpecialFunRow(int type) {
		styleLayout = new LinearLayout(this);
		styleLayout.setOrientation(LinearLayout.VERTICAL);

		int padding = (int) ViewUtils.dpToPx(this, 10f);

		TextView titleView = new TextView(this);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		titleView.setPadding(0, padding * 2, 0, 0);
		titleView.setText(R.string.special_fun_tile_text_title);
		titleView.setTextColor(0xff535353);
		titleView.setTextSize(16);
		styleLayout.addView(titleView);

		String[] funTextOptions = this.getResources().getStringArray(
				R.array.cell_fun_tile_text);

		int checkedIndex = 0;

		// A type that is not in gravityValues keeps index 0.
		for (int i = 0; i < gravityValues.length; i++) {
			if (gravityValues[i] == type) {
				checkedIndex = i;
			}
		}

		// Index 0 disables the text box and index 1 enables it; textEdit must already be bound,
		// which bindViews does before calling this method.
		switch (checkedIndex) {
		case 0:
			textEdit.setEnabled(false);
			break;
		case 1:
			textEdit.setEnabled(true);
			break;

		}

		RadioGroup radioGroup = createRadioGroup(0, funTextOptions, checkedIndex);

		styleLayout.addView(radioGroup);
	}

	private void bindViews() {
		textEdit = (EditText) settingView.findViewById(R.id.edit_text);

		textEdit.setBackgroundResource(this.getEditBackground());
		textEdit.setTextColor(textColor);
		textEdit.setText(textName);

		positionText = (TextView) settingView.findViewById(R.id.position_text);
		positionText.setBackgroundResource(this.getButtonBackground());
		positionText.setTextColor(this.getButtonTextColor());
		positionText.setOnClickListener(new ExtraSettingsClickListener(this));

		colorLayout = (LinearLayout) settingView
				.findViewById(R.id.color_linear);

		colorLayout.setBackgroundResource(this.getButtonBackground());
		colorLayout.setOnClickListener(new ColorPickClickListener(this));

		colorView = settingView.findViewById(R.id.color_view);

		colorText = (TextView) settingView.findViewById(R.id.color_text);
		colorText.setTextColor(this.getButtonTextColor());

		specialFunType = this.getIntent().getIntExtra(
				"special_fun_text_type", -1);

		// -1 means the intent carried no special type, so no extra row is added and none is
		// returned on Back.
		if (specialFunType != -1) {
			this.addSpecialFunRow(specialFunType);
			LinearLayout layout = (LinearLayout) settingView
					.findViewById(R.id.main_linear);
			layout.addView(styleLayout, new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		}

	}

	@Override
	protected void initContent() {
		this.initViews();
		this.addPage(getString(R.string.facade_settings), settingView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		// Only OK results with data are used: request 1 returns a colour and its name, request 2
		// returns an alignment index.
		if (resultCode == RESULT_OK && intent != null) {
			switch (requestCode) {
			case 1: {
				tileTextColor = intent.getIntExtra("extral_value", 0xffffffff);
				colorName = intent.getStringExtra("extral_name");
				break;
			}
			case 2: {
				gravity = intent.getIntExtra("extral_value", 0);
				break;
			}
			}

			super.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent intent = this.getIntent();

			// The typed text is captured here, when Back is pressed, and sent back together with
			// the colour and alignment in the launching intent.
			textName = textEdit.getText().toString();

			intent.putExtra("text_color", tileTextColor);
			intent.putExtra("text_gravity", gravity);
			intent.putExtra("text_name", textName);

			if (specialFunType != -1) {
				intent.putExtra("special_fun_text_type",
						specialFunType);
			}

			this.setResult(RESULT_OK, intent);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, so values stored by onActivityResult appear when the user returns
		// from the picker screens.
		if (gravity != -1) {
			positionText.setText(gravityNames[gravity]);
		} else {
			settingView.findViewById(R.id.position_text_linear).setVisibility(
					View.GONE);
		}

		int themeType = settings.getThemeType();

		// A colour of 0 shows the translucent swatch. Black text on a dark theme gets a
		// white-stroke swatch and white text on the light theme gets a black-stroke one, so the
		// swatch stays visible against the page.
		if (tileTextColor != 0) {
			if (themeType != 0
					&& tileTextColor == Color.BLACK) {
				colorView.setBackgroundResource(R.drawable.stroke_white);
			} else if (themeType == 0
					&& tileTextColor == Color.WHITE) {
				colorView.setBackgroundResource(R.drawable.stroke_black);
			} else {
				colorView.setBackgroundColor(tileTextColor);
			}
		} else {
			colorView.setBackgroundResource(R.drawable.translucent);
		}

		colorText.setText(colorName);
	}

}
