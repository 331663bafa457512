/*
 * Builds a confirm dialog entirely in code: a header with icon and title, a message, two
 * label-field-suffix input rows, a checkbox, a list, an extra container and a bottom bar with
 * confirm and cancel buttons. buildLayout creates every view and hides all the content, leaving
 * only the cancel button visible. Each chained setter reveals the part it fills and returns this.
 * A click on either button packs both trimmed inputs and the checkbox state into a three-string
 * array and hands it to the listener for that button, if one is set. The dialog is then dismissed
 * in every case.
 */
package com.app.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.app.common.config.ResourceIds;
import com.app.common.util.ViewUtils;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private LinearLayout rootLayout;
	private LinearLayout headerLayout;
	private LinearLayout contentLayout;

	private ImageView iconView;
	private TextView headerTitle;
	private TextView messageView;
	private CheckBox checkBox;

	private TextView firstInputLabel;
	private EditText firstInput;
	private TextView firstInputSuffix;

	private TextView secondInputLabel;
	private EditText secondInput;
	private TextView secondInputSuffix;

	private ListView listView;

	private LinearLayout extraContainer;
	private Button confirmButton;
	private Button cancelButton;
	/**
	 * Receives the input array only when the confirm button is the one clicked.
	 */
	private InputResultListener confirmListener;
	private InputResultListener cancelListener;

	private Context context;

	public ConfirmDialog(Context context) {
		// Style 0 keeps the default confirm and cancel button texts.
		this(context, 0);
	}

	public ConfirmDialog(Context context, int style) {
		super(context);

		this.context = context;

		// The buttons must exist before setButtonStyle relabels them, so this order matters.
		buildLayout();
		setButtonStyle(style);

		// Uses the smaller display side so the width is the same in portrait and landscape; on a
		// 720x1280 display the dialog is 720 * 0.9 = 648 px wide.
		int screenWidth  = Math.min(getWindow().getWindowManager().getDefaultDisplay().getWidth(),
				getWindow().getWindowManager().getDefaultDisplay().getHeight());
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.width = (int) (screenWidth * 0.9);
		getWindow().setAttributes(attrs);
	}

	private void buildLayout() {
		// Has to run before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		setContentView(rootLayout);

		LinearLayout.LayoutParams linearLayoutParams;

		// The window background is a white rounded rectangle with radius 12 on every corner and a
		// 1-pixel outline; the transparent fill color keeps anything from painting outside the
		// corners.
		getWindow().setBackgroundDrawable(RoundShapes.createRoundShape(Color.TRANSPARENT, 12, Color.WHITE, null, 1, 0xff134276));

		// titleBar
		{
			headerLayout = new LinearLayout(context);
			headerLayout.setLayoutParams(ViewUtils.linearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			headerLayout.setGravity(Gravity.CENTER_VERTICAL);
			int padding = (int) ViewUtils.dipToPx(context, 20);
			// Only left padding is set, so the icon starts 20dp in from the edge while the bar's
			// height follows its children.
			headerLayout.setPadding(padding, 0, 0, 0);
			headerLayout.setBackgroundResource(ViewUtils.getResourceId(context, ResourceIds.dialogTitleBackground));
			rootLayout.addView(headerLayout);

			// leftIcon
			{
				iconView = new ImageView(context);
				linearLayoutParams = ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				linearLayoutParams.rightMargin = (int) ViewUtils.dipToPx(context, 4);
				iconView.setLayoutParams(linearLayoutParams);
				iconView.setImageResource(ViewUtils.getResourceId(context, ResourceIds.dialogTitleIcon));
				headerLayout.addView(iconView);
			}

			// title text
			{
				headerTitle = new TextView(context);
				headerTitle.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				headerTitle.setTextColor(Color.WHITE);
				headerTitle.setTextSize(19);
				headerLayout.addView(headerTitle);

			}
		}

		// content
		{
			contentLayout = new LinearLayout(context);
			contentLayout.setLayoutParams(ViewUtils.linearParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			int padding = (int) ViewUtils.dipToPx(context, 16);
			contentLayout.setPadding(padding, padding, padding, padding);
			// This minimum height is in raw pixels, unlike the dip-converted paddings around it.
			contentLayout.setMinimumHeight(70);
			rootLayout.addView(contentLayout);

			// confirm message
			{
				messageView = new TextView(context);
				messageView.setLayoutParams(ViewUtils.linearParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				messageView.setTextColor(Color.BLACK);
				messageView.setTextSize(18);
				contentLayout.addView(messageView);
			}

			{
				// Each input row is a horizontal line of label, field and suffix, centered
				// vertically.
				LinearLayout contentWrapper = new LinearLayout(context);
				contentWrapper.setLayoutParams(ViewUtils.linearParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				contentWrapper.setGravity(Gravity.CENTER_VERTICAL);
				contentLayout.addView(contentWrapper);

				{
					firstInputLabel = new TextView(context);
					firstInputLabel.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					firstInputLabel.setTextColor(Color.BLACK);
					firstInputLabel.setTextSize(14);
					contentWrapper.addView(firstInputLabel);

					firstInput = new EditText(context);
					// Weight 1 gives the field all the width that the label and suffix leave over.
					firstInput.setLayoutParams(ViewUtils.weightedLinearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
					contentWrapper.addView(firstInput);

					firstInputSuffix = new TextView(context);
					firstInputSuffix.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					contentWrapper.addView(firstInputSuffix);
				}

				// The same variable is reused for the second row; the first row stays attached to
				// contentLayout.
				contentWrapper = new LinearLayout(context);
				contentWrapper.setLayoutParams(ViewUtils.linearParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				contentWrapper.setGravity(Gravity.CENTER_VERTICAL);
				contentLayout.addView(contentWrapper);

				{
					secondInputLabel = new TextView(context);
					secondInputLabel.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					secondInputLabel.setTextColor(Color.BLACK);
					secondInputLabel.setTextSize(14);
					contentWrapper.addView(secondInputLabel);

					secondInput = new EditText(context);
					secondInput.setLayoutParams(ViewUtils.weightedLinearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
					contentWrapper.addView(secondInput);

					secondInputSuffix = new TextView(context);
					secondInputSuffix.setLayoutParams(ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					contentWrapper.addView(secondInputSuffix);
				}

			}

			// checking hint
			{
				checkBox = new CheckBox(context);
				checkBox.setLayoutParams(ViewUtils.linearParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				checkBox.setGravity(Gravity.CENTER_VERTICAL);
				checkBox.setTextColor(0xff0a98cd);
				checkBox.setTextSize(13);
				contentLayout.addView(checkBox);
			}

			// list view
			{
				listView = new ListView(context);
				listView.setLayoutParams(ViewUtils.linearParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				contentLayout.addView(listView);
			}

			{
				// Unlike the other content views, this container is not hidden at the end of
				// buildLayout; while it has no children it takes no height.
				extraContainer = new LinearLayout(context);
				extraContainer.setLayoutParams(ViewUtils.linearParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				extraContainer.setOrientation(LinearLayout.VERTICAL);
				contentLayout.addView(extraContainer);
			}
		}

		// confirm buttons
		{
			LinearLayout bottomBar = new LinearLayout(context);
			bottomBar.setLayoutParams(ViewUtils.linearParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			bottomBar.setBackgroundResource(ViewUtils.getResourceId(context, ResourceIds.dialogButtonBarBackground));
			bottomBar.setGravity(Gravity.CENTER);
			// The bar keeps at least 55dp of height whatever buttons it shows.
			bottomBar.setMinimumHeight((int) ViewUtils.dipToPx(context, 55));
			rootLayout.addView(bottomBar);

			{
				confirmButton = new Button(context);
				linearLayoutParams = ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				int margin = (int) ViewUtils.dipToPx(context, 10);
				// Only horizontal margins are set. The cancel button reuses this same params
				// object, so both buttons get the same 10dp gaps.
				linearLayoutParams.setMargins(margin, 0, margin, 0);
				confirmButton.setLayoutParams(linearLayoutParams);
				confirmButton.setBackgroundResource(ViewUtils.getResourceId(context, ResourceIds.dialogButtonBackground));
				confirmButton.setTextColor(Color.WHITE);
				confirmButton.setMinWidth((int) ViewUtils.dipToPx(context, 111));
				confirmButton.setTextSize(18);
				confirmButton.setText("确定");
				bottomBar.addView(confirmButton);

				cancelButton = new Button(context);
				cancelButton.setLayoutParams(linearLayoutParams);
				cancelButton.setBackgroundResource(ViewUtils.getResourceId(context, ResourceIds.dialogButtonBackground));
				cancelButton.setTextColor(Color.WHITE);
				cancelButton.setMinWidth((int) ViewUtils.dipToPx(context, 111));
				cancelButton.setTextSize(18);
				cancelButton.setText("取消");
				bottomBar.addView(cancelButton);
			}
		}

		// Everything starts hidden, and each setter below shows only the views it fills.
		headerLayout.setVisibility(View.GONE);
		iconView.setVisibility(View.GONE);
		headerTitle.setVisibility(View.GONE);
		headerTitle.setSingleLine();
		messageView.setVisibility(View.GONE);
		checkBox.setVisibility(View.GONE);
		firstInputLabel.setVisibility(View.GONE);
		firstInput.setVisibility(View.GONE);
		firstInputSuffix.setVisibility(View.GONE);
		secondInputLabel.setVisibility(View.GONE);
		secondInput.setVisibility(View.GONE);
		secondInputSuffix.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		// Mode 0 leaves only the cancel button, so a dialog with nothing else set can still be
		// closed.
		setButtonVisibility(0);

		// Both buttons route to onClick, which tells them apart by object identity.
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public ConfirmDialog setButtonStyle(int style) {
		// Only style 1 changes the labels, to a yes/no pair; any other value keeps the
		// confirm/cancel texts.
		switch (style) {
			case 1:
				confirmButton.setText("是");
				cancelButton.setText("否");
				break;
		}

		return this;
	}

	public ConfirmDialog setConfirmListener(InputResultListener confirmListener) {
		// Setting a confirm listener also switches to both buttons; a later setButtonVisibility
		// call overrides this.
		setButtonVisibility(1);

		this.confirmListener = confirmListener;
		return this;
	}

	public ConfirmDialog setHeaderTitle(String title) {
		// The icon, title and header bar are always shown together.
		iconView.setVisibility(View.VISIBLE);

		headerTitle.setText(title);
		headerTitle.setVisibility(View.VISIBLE);
		headerLayout.setVisibility(View.VISIBLE);
		return this;
	}

	public ConfirmDialog setCheckBox(String text, boolean isSelected) {
		checkBox.setText(text);
		checkBox.setChecked(isSelected);
		checkBox.setVisibility(View.VISIBLE);

		return this;
	}

	public ConfirmDialog setButtonVisibility(int what) {
		// After buildLayout, the parent is the bottom bar.
		View buttonBar = (View) confirmButton.getParent();

		// The bar is shown again first, so any mode other than 3 undoes an earlier mode 3; values
		// outside 0 to 3 do only this.
		if (buttonBar != null)
			buttonBar.setVisibility(View.VISIBLE);

		switch (what) {
		case 0: // only the cancel button
			confirmButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			break;

		case 1: // both buttons
			confirmButton.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			break;

		case 2: // only the confirm button
			cancelButton.setVisibility(View.GONE);
			confirmButton.setVisibility(View.VISIBLE);
			break;

		case 3: // hide the whole button bar
			// Mode 3 leaves each button's own visibility as it was, so the buttons reappear in
			// that state when the bar is shown again.
			if (buttonBar != null)
				buttonBar.setVisibility(View.GONE);
			break;
		}

		return this;
	}

	public ConfirmDialog setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		return this;
	}

	public ConfirmDialog setFirstInputHint(String hintText) {
		// Only the field is shown, not its label or suffix. The text is set as real content rather
		// than an EditText hint, so it comes back in inputs[0] unless the user edits it.
		firstInput.setVisibility(View.VISIBLE);
		firstInput.setText(hintText);

		return this;
	}

	@Override
	public void onClick(View view) {
		// Indexes 0 and 1 hold the trimmed field texts, including hidden fields; index 2 holds
		// "true" or "false" from the checkbox.
		String[] inputs = new String[3];
		inputs[0] = firstInput.getText().toString().trim();
		inputs[1] = secondInput.getText().toString().trim();
		inputs[2] = checkBox.isChecked() + "";

		// A click is passed on only to the listener that matches the clicked button.
		if (confirmListener != null) {
			if (view == confirmButton) {
				confirmListener.onResult(inputs);
			}
		}

		if (cancelListener != null) {
			if (view == cancelButton) {
				cancelListener.onResult(inputs);
			}
		}

		// This runs on every click, with or without a listener, so the dialog always closes.
		dismiss();
	}
}
