/*
 * Lays out a horizontal title bar with three slots: a left button, a center button that stretches
 * to fill the remaining width, and a right slot where a button and a hidden loading spinner
 * overlap. Each button takes its text color from a named color resource when the app defines one,
 * and otherwise from the shared white default. The public fields let callers wire clicks or toggle
 * the spinner. setTitles, setTextColor and setTextSize then update all three buttons together.
 */
package com.app.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.app.common.config.ResourceIds;
import com.app.common.util.ViewUtils;

public class TitleBar extends LinearLayout {
	public LinearLayout leftContainer;
	public Button leftButton;

	public LinearLayout centerContainer;
	public Button centerButton;

	public FrameLayout rightContainer;
	public Button rightButton;
	public ProgressBar loadingBar;

	/**
	 * Field initializers run before the constructor body, so these defaults are ready when
	 * initViews reads them.
	 */
	private ColorStateList textColor = ColorStateList.valueOf(Color.WHITE);
	/**
	 * This value is in scaled pixels, which is how TextView.setTextSize(float) interprets it.
	 */
	private float textSize = 16;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);

		setBackgroundResource(ViewUtils.getResourceId(getContext(), ResourceIds.titleBarBackground));

		initViews();
	}

	void initViews() {
		Context context = getContext();

		leftContainer = new LinearLayout(context);
		leftContainer.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		leftContainer.setGravity(Gravity.CENTER);

		// 左边的按钮
		leftButton = new Button(context);
		leftButton.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		// A positive id means the named color resource exists and takes priority; otherwise the
		// shared textColor default is used.
		int resId = ViewUtils.getIdentifier(context, "title_bar_c_left", "color");
		if (resId > 0)
			leftButton.setTextColor(context.getResources().getColor(resId));
		else
			leftButton.setTextColor(textColor);
		leftButton.setTextSize(textSize);
		// Removing the background makes the button look like plain text on the bar.
		leftButton.setBackgroundResource(0);
		leftContainer.addView(leftButton);

		// label
		centerContainer = new LinearLayout(context);
		// MATCH_PARENT width with weight 1 lets the center fill whatever the two side containers
		// leave.
		centerContainer.setLayoutParams(ViewUtils.weightedLinearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
		centerContainer.setGravity(Gravity.CENTER);

		centerButton = new Button(context);
		centerButton.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		resId = ViewUtils.getIdentifier(context, "title_bar_c_center", "color");
		if (resId > 0)
			centerButton.setTextColor(context.getResources().getColor(resId));
		else
			centerButton.setTextColor(textColor);
		centerButton.setTextSize(textSize);
		centerButton.setBackgroundResource(0);
		centerContainer.addView(centerButton);

		// 右边按钮
		rightContainer = new FrameLayout(context);
		rightContainer.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		rightButton = new Button(context);
		rightButton.setLayoutParams(ViewUtils.frameParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		resId = ViewUtils.getIdentifier(context, "title_bar_c_right", "color");
		if (resId > 0)
			rightButton.setTextColor(context.getResources().getColor(resId));
		else
			rightButton.setTextColor(textColor);
		rightButton.setTextSize(textSize);
		rightButton.setBackgroundResource(0);
		rightContainer.addView(rightButton);

		loadingBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		loadingBar.setLayoutParams(ViewUtils.frameParamsWithGravity(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// INVISIBLE rather than GONE keeps the spinner counted in layout, so showing it later does
		// not resize the container.
		loadingBar.setVisibility(View.INVISIBLE);
		rightContainer.addView(loadingBar);

		// Children are added from left to right, so the weighted center container sits between the
		// two side containers.
		addView(leftContainer);
		addView(centerContainer);
		addView(rightContainer);
	}

	/**
	 * A null text leaves the current text untouched, while an empty string clears it.
	 */
	void setTextIfNotNull(TextView textView, CharSequence text) {
		if (text != null)
			textView.setText(text);
	}

	/** Set the text of titles, null means use the's old texts */
	public void setTitles(CharSequence leftText, CharSequence centerText, CharSequence rightText) {

		setTextIfNotNull(leftButton, leftText);
		setTextIfNotNull(centerButton, centerText);
		setTextIfNotNull(rightButton, rightText);
	}

	public void setTextColor(int color) {
		setTextColor(ColorStateList.valueOf(color));
	}

	/**
	 * Overrides any per-button resource colors chosen in initViews.
	 */
	public void setTextColor(ColorStateList color) {
		textColor = color;

		leftButton.setTextColor(textColor);
		centerButton.setTextColor(textColor);
		rightButton.setTextColor(textColor);
	}

	public void setTextSize(float textSize) {
		// Nothing is done when the size is unchanged.
		if (this.textSize != textSize) {
			this.textSize = textSize;

			leftButton.setTextSize(this.textSize);
			centerButton.setTextSize(this.textSize);
			rightButton.setTextSize(this.textSize);
		}
	}
}
