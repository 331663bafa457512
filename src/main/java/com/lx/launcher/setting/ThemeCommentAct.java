/*
 * Lets the user rate a theme with stars and write a comment about it. onCreate starts with a
 * cancelled result, derives colours from the stored theme type, builds and colours the views, then
 * shows the theme title from the intent. All star clicks share StarRatingListener, and setStars
 * records the rating and redraws the stars. submitComment sends themeId, starCount and the encoded
 * text through CommentRequest, whose result goes to CommentResultListener.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lexun.common.data.CommentLoader;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.net.CommentRequest;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.DownloadUtils;

public class ThemeCommentAct extends NoSearchAct {

	private LinearLayout rootLayout;
	private TextView titleText;
	private int textColor;
	private int backgroundColor;
	private int themeType;
	private CommentLoader loader = null;

	private TextView themeTitleText;
	private TextView scoringText;
	private TextView writeText;

	private ImageView star1;
	private ImageView star2;
	private ImageView star3;
	private ImageView star4;
	private ImageView star5;

	EditText writeEdit;

	private Button cancelButton;
	private TextView cancelText;
	private Button confirmButton;
	private TextView confirmText;

	private int themeId;
	int starCount;

	private View.OnClickListener clickListener = new StarRatingListener(this);

	private void initViews() {
		rootLayout = (LinearLayout) this.findViewById(R.id.ll_root);

		titleText = (TextView) this.findViewById(R.id.tv_title);

		themeTitleText = (TextView) this.findViewById(R.id.tv_theme_title);
		scoringText = (TextView) this.findViewById(R.id.tv_scoring);
		writeText = (TextView) this.findViewById(R.id.tv_write);

		star1 = (ImageView) this.findViewById(R.id.iv_star1);
		star2 = (ImageView) this.findViewById(R.id.iv_star2);
		star3 = (ImageView) this.findViewById(R.id.iv_star3);
		star4 = (ImageView) this.findViewById(R.id.iv_star4);
		star5 = (ImageView) this.findViewById(R.id.iv_star5);

		writeEdit = (EditText) this.findViewById(R.id.et_write);

		confirmButton = (Button) this.findViewById(R.id.btn_confirm);
		confirmText = (TextView) this.findViewById(R.id.btn_confirm_text);

		cancelButton = (Button) this.findViewById(R.id.btn_cancel);
		cancelText = (TextView) this.findViewById(R.id.btn_cancel_text);

		LinearLayout layoutBottom = (LinearLayout) this.findViewById(R.id.ll_bottom);
		Button moreBut = (Button) this.findViewById(R.id.btn_show_more);


		rootLayout.setBackgroundColor(backgroundColor);

		rootLayout.setFocusable(true);
		rootLayout.setFocusableInTouchMode(true);

		titleText.setTextColor(textColor);

		themeTitleText.setTextColor(textColor);
		scoringText.setTextColor(textColor);
		writeText.setTextColor(textColor);

		confirmText.setTextColor(textColor);
		cancelText.setTextColor(textColor);
		// Theme type 0 uses the light bottom bar and the dark-on-light button images; any other
		// type uses the dark set.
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

		// The comment field gets a white background on a black page.
		if (backgroundColor == Color.BLACK) {
			writeEdit.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			writeEdit.setBackgroundResource(R.drawable.edit_text_bg_black);
		}
		
		confirmButton.setOnClickListener(new CommentSubmitListener(this));
		cancelButton.setOnClickListener(new CommentBackListener(this));

		star1.setOnClickListener(clickListener);
		star2.setOnClickListener(clickListener);
		star3.setOnClickListener(clickListener);
		star4.setOnClickListener(clickListener);
		star5.setOnClickListener(clickListener);

	}

	void submitComment(String comment) {
		String url = "http://api.launcher.example/wp8/ThemeRlyAdd.aspx";

		// Starts from the shared query string and adds the separator only when that string is
		// non-empty, so the parameters never begin with "&". For base "a=1", themeId 42 and 4
		// stars the result is "a=1&themeid=42&star=4&content=..."; for an empty base it is
		// "themeid=42&star=4&content=...".
		String params = DownloadUtils.buildQueryString();

		if (!"".equals(params)) {
			params += "&";
		}

		String themeid = "themeid=" + themeId;
		String star = "&star=" + starCount;
		// The comment is encoded through BundleHelper so that characters such as & or = in it
		// cannot split the parameters.
		String content = "&content=" + BundleHelper.encode(comment);

		params += themeid + star + content;

		new CommentRequest(this, url, params).setListener(new CommentResultListener(this)).start();
	}
	
	private void loadThemeTitle() {
		Intent intent = this.getIntent();

		// A missing theme id gives 0, and a null or empty title is shown as an empty string in the
		// formatted text.
		themeId = intent.getIntExtra("theme_id", 0);
		String title = intent.getStringExtra("theme_title");

		if (TextUtils.isEmpty(title)) {
			title = "";
		}

		themeTitleText.setText(String.format(getString(R.string.comment_theme),
				title));
	}

	/**
	 * Resets all five stars to h_star_02, then switches stars 1 to count to h_star_01. Count 3
	 * fills stars 1 to 3, a count above 5 fills all five, and 0 or less fills none, while
	 * starCount keeps the raw value that submitComment sends.
	 */
	final void setStars(int count) {
		starCount = count;
		star1.setImageResource(R.drawable.h_star_02);
		star2.setImageResource(R.drawable.h_star_02);
		star3.setImageResource(R.drawable.h_star_02);
		star4.setImageResource(R.drawable.h_star_02);
		star5.setImageResource(R.drawable.h_star_02);

		for (int i = 1; i <= count; i++) {
			switch (i) {
			case 1:
				star1.setImageResource(R.drawable.h_star_01);
				break;
			case 2:
				star2.setImageResource(R.drawable.h_star_01);
				break;
			case 3:
				star3.setImageResource(R.drawable.h_star_01);
				break;
			case 4:
				star4.setImageResource(R.drawable.h_star_01);
				break;
			case 5:
				star5.setImageResource(R.drawable.h_star_01);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		// The result is set to cancelled first, so leaving before anything replaces it reports
		// cancelled to the caller.
		this.setResult(RESULT_CANCELED);

		this.setContentView(R.layout.act_theme_comment);

		loader = new CommentLoader(this);

		// The colours must be known before initViews applies them: types 1 and 2 give white on
		// black, type 0 gives black on white, and any other value leaves both colours at 0.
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

		// Runs after initViews, which binds the title text view that this method fills.
		this.loadThemeTitle();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
