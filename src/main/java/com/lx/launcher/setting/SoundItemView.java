package com.lx.launcher.setting;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the lock sound list: the sound's icon and name; a tap on the row chooses the sound, a
 * tap on the icon plays it (rows without a preview choose on either). The chosen row is marked.
 */
public class SoundItemView extends LinearLayout {

	private final ImageView icon;
	private final TextView title;

	public SoundItemView(Context context, LockSoundListAct owner) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		icon = new ImageView(context);
		title = new TextView(context);
		title.setTextSize(20);
		title.setTextColor(owner.textColor);
		title.setPadding(24, 0, 0, 0);
		addView(icon);
		addView(title);
	}

	public void setIcon(int resId) {
		icon.setImageResource(resId);
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	public void setOnSelectListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}

	public void setOnPreviewListener(View.OnClickListener listener) {
		icon.setOnClickListener(listener);
	}

	/** Marks the row of the sound in use. */
	public void setChosen(boolean chosen) {
		setBackgroundColor(chosen ? 0x3031B2E7 : 0);
	}
}
