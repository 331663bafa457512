/*
 * Lays out a vertical item with a header row and a footer. The header holds a black title followed
 * by copy and download buttons, and a black footer text spans the full width below. The views are
 * public fields that callers fill in and wire up, and the download button starts hidden.
 */
package com.app.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.app.common.util.ViewUtils;

public class WebItem extends LinearLayout {
	public TextView titleView;
	public TextView footerText;
	public Button copyButton;
	public Button downloadButton;

	public WebItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		buildLayout();
	}

	/**
	 * Builds the views into this layout; calling it again appends another full set and points the
	 * fields at the new views.
	 */
	public void buildLayout() {
		setOrientation(VERTICAL);

		Context context = getContext();

		LinearLayout.LayoutParams linearLayoutPrams;

		// headers
		LinearLayout headerLayout = new LinearLayout(context);
		// The header row spans the full width, while its title and buttons only wrap their
		// content.
		addView(headerLayout, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		{
			titleView = new TextView(context);
			titleView.setTextColor(Color.BLACK);
			headerLayout.addView(titleView, ViewUtils.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			copyButton = new Button(context);
			copyButton.setText("复制");
			linearLayoutPrams = ViewUtils.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = (int) ViewUtils.dipToPx(context, 3);
			// 3dp on both sides keeps the copy button apart from the title and the download
			// button.
			linearLayoutPrams.setMargins(margin, 0, margin, 0);
			headerLayout.addView(copyButton, linearLayoutPrams);
	
			downloadButton = new Button(context);
			downloadButton.setText("下载");
			// A separate params object is created for the download button, with the same 3dp side
			// margins.
			linearLayoutPrams = ViewUtils.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			margin = (int) ViewUtils.dipToPx(context, 3);
			linearLayoutPrams.setMargins(margin, 0, margin, 0);
			headerLayout.addView(downloadButton, linearLayoutPrams);
		}

		{
			footerText = new TextView(context);
			footerText.setTextColor(Color.BLACK);
			// Added after the header, so the footer sits below it and spans the full width.
			addView(footerText, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// The download button stays hidden until a caller sets it to VISIBLE.
		downloadButton.setVisibility(GONE);
	}
}
