package com.app.common.view;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keywords scattered over an area: each batch fades in at random places while the last batch
 * fades out and is taken away.
 */
public class KeywordsFlow extends FrameLayout {

	private final ArrayList<String> keywords = new ArrayList<String>();
	private final Random random = new Random();
	private View.OnClickListener itemClickListener;

	public KeywordsFlow(Context context) {
		super(context);
	}

	public void setOnItemClickListener(View.OnClickListener listener) {
		itemClickListener = listener;
	}

	/** Adds a keyword to the next batch. */
	public void feedKeyword(String keyword) {
		keywords.add(keyword);
	}

	/** Shows the fed keywords and hides those shown before. */
	public void go() {
		for (int i = getChildCount() - 1; i >= 0; i--) {
			if (getChildAt(i).getVisibility() == View.GONE) {
				removeViewAt(i);
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			TextView old = (TextView) getChildAt(i);
			if (old.getVisibility() == View.VISIBLE) {
				Animation out = new AlphaAnimation(1f, 0f);
				out.setDuration(500);
				out.setAnimationListener(new KeywordHideListener(this, old));
				old.startAnimation(out);
			}
		}
		int width = Math.max(getWidth(), 1);
		int height = Math.max(getHeight(), 1);
		for (String keyword : keywords) {
			TextView text = new TextView(getContext());
			text.setText(keyword);
			text.setTextSize(14 + random.nextInt(8));
			text.setOnClickListener(itemClickListener);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.leftMargin = random.nextInt(width * 3 / 4 + 1);
			params.topMargin = random.nextInt(height * 7 / 8 + 1);
			addView(text, params);
			Animation in = new AlphaAnimation(0f, 1f);
			in.setDuration(500);
			text.startAnimation(in);
		}
		keywords.clear();
	}
}
