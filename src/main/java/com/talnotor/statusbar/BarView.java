package com.talnotor.statusbar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.setting.ThemeSettings;

import java.util.Observable;
import java.util.Observer;

/**
 * The desk's bar: the time and, when so set, the battery level, as StatusMonitor reports them
 * (25 the time, 16 the battery, 27 shown or hidden). A tap opens the system's notification panel.
 */
class BarView extends LinearLayout implements Observer, View.OnClickListener {

	private final ThemeSettings settings;
	private final TextView battery;
	private final TextView time;

	BarView(Context context, ThemeSettings settings) {
		super(context);
		this.settings = settings;
		setBackgroundColor(Color.BLACK);
		setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
		battery = new TextView(context);
		time = new TextView(context);
		for (TextView text : new TextView[] { battery, time }) {
			text.setTextColor(Color.WHITE);
			text.setPadding(8, 0, 8, 0);
			addView(text);
		}
		setOnClickListener(this);
		refresh();
	}

	/** Applies the settings again. */
	void refresh() {
		battery.setVisibility(settings.isShowBattery() ? VISIBLE : GONE);
		setBackgroundColor(settings.isTransparentStatusBar() ? Color.TRANSPARENT : Color.BLACK);
	}

	@Override
	public void update(Observable observable, Object data) {
		Message message = (Message) data;
		if (message.what == 25) {
			time.setText((String) message.obj);
		} else if (message.what == 16) {
			// arg1 is -1 while charging, with the level in arg2
			battery.setText(message.arg1 < 0 ? message.arg2 + "%+" : message.arg1 + "%");
		} else if (message.what == 27) {
			setVisibility((Boolean) message.obj ? VISIBLE : GONE);
		}
	}

	@Override
	public void onClick(View v) {
		getContext().startActivity(new Intent(getContext(), ExpendAct.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
