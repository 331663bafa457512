/*
 * Builds the navigation settings page. The page has a row with an on/off SeekButton, followed by a
 * style label and a dropdown that chooses a bold or a box background. All three views go into one
 * vertical container added as a page. DeskItemHelper supplies the initial enabled state and style.
 * updateToggle shows or hides the style views together and updates the state text. The
 * SeekButton's listener gets the label and dropdown so it can toggle them.
 */
package com.lx.launcher.setting;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnotor.statusbar.DropDowmLinearLayout;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.data.DeskItemHelper;
import com.lx.launcher.views.SeekButton;

public class AppIndexAct extends ViewPageAct {

	private LinearLayout container;
	DeskItemHelper navSettings;
	private TextView stateText;

	/**
	 * Requires stateText to be assigned already. initViews sets it before its first call here.
	 * GONE removes the hidden views from the layout instead of leaving blank space.
	 */
	void updateToggle(View toggle, View dropdown, boolean active) {
		int itemVisibility = active ? View.VISIBLE : View.GONE;
		toggle.setVisibility(itemVisibility);
		dropdown.setVisibility(itemVisibility);

		if (active)
			stateText.setText(getString(R.string.open));
		else
			stateText.setText(getString(R.string.close));
	}

	private void initViews() {

		// 12 dp is converted to pixels once. Labels use half of it as left padding and all of it
		// as top and bottom padding.
		int leftPadding = Math.round(ViewUtils.dpToPx(this, 12));

		TextView styleLabel = new TextView(this);
		styleLabel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		styleLabel.setPadding(leftPadding / 2, leftPadding, 0, leftPadding);
		styleLabel.setText(R.string.navigation_bg_style);
		styleLabel.setTextColor(0xFF535353);
		styleLabel.setTextSize(16);

		// Dropdown index 0 is bold and index 1 is box. The initial selection comes from
		// isBoldBackground.
		int[] drawableRsIds = { R.string.navigation_bg_blod,
				R.string.navigation_bg_box };
		int defaultDropValue = navSettings.isBoldBackground() ? 0 : 1;

		DropDowmLinearLayout styleDropDown = new DropDowmLinearLayout(
				this, null);
		styleDropDown.setItems(drawableRsIds,
				new AppIndexItemClickListener(this));
		styleDropDown.select(defaultDropValue, false);

		LinearLayout iconLayout = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.layout_set_item_wp8, null);
		iconLayout.setPadding(0, 0, leftPadding, 0);
		TextView textView = (TextView) iconLayout
				.findViewById(R.id.set_item_text);
		textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		textView.setPadding(leftPadding / 2, leftPadding, 0, leftPadding);
		textView.setText(R.string.navigation);
		textView.setTextColor(0xFF535353);
		textView.setTextSize(16);

		stateText = (TextView) iconLayout
				.findViewById(R.id.set_item_about);
		// textColor and settings are not declared in this class. They come from the ViewPageAct
		// side.
		stateText.setTextColor(this.textColor);
		stateText.setPadding(leftPadding, 0, 0, 0);

		boolean open = navSettings.isNavigationEnabled();
		
		if(open)
			stateText.setText(getString(R.string.open));
		else
			stateText.setText(getString(R.string.close));
		
		// Hides the style label and dropdown when navigation starts out disabled.
		updateToggle(styleLabel, styleDropDown, open);

		
		SeekButton toggle = (SeekButton) iconLayout
				.findViewById(R.id.set_item_btn);
		toggle.setVisibility(View.VISIBLE);
		toggle.setState(open);
		toggle.setFitColor(settings.getFitColor());
		// Uses the same theme rule as the special-tile page: colour 20 for a non-zero theme mode,
		// otherwise 10.
		if( settings.getThemeMode() != 0)
			toggle.setThemeColor(20);
		else
			toggle.setThemeColor(10);

		AppIndexSeekListener seekListener = new AppIndexSeekListener(this,
				styleLabel, styleDropDown);
		toggle.setOnTouchOverListener(seekListener);
		// The order of addView sets the on-screen order: the toggle row first, then the style
		// label, then the dropdown.
		container.addView(iconLayout);
		container.addView(styleLabel);
		container.addView(styleDropDown);
	}

	@Override
	protected void initContent() {
		titleBar.setText(R.string.wp8_navigation);
		container = new LinearLayout(this);
		container.setOrientation(LinearLayout.VERTICAL);

		// This has to be created before initViews, which reads the enabled state and background
		// style from it.
		navSettings = new DeskItemHelper(this);

		initViews();

		addPage(getString(R.string.wp8_navigation), container);
	}
}
