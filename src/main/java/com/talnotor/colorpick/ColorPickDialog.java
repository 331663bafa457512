package com.talnotor.colorpick;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Picks a colour by hue, saturation, brightness and, when enabled, alpha; a swatch on top shows
 * the colour that getColor returns.
 */
public class ColorPickDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	private final ColorPanelView preview;
	private final SeekBar hueBar, saturationBar, valueBar, alphaBar;

	public ColorPickDialog(Context context, int initialColor) {
		super(context);
		float[] hsv = new float[3];
		Color.colorToHSV(initialColor, hsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		preview = new ColorPanelView(context);
		layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 4));
		hueBar = addBar(layout, 360, Math.round(hsv[0]));
		saturationBar = addBar(layout, 100, Math.round(hsv[1] * 100));
		valueBar = addBar(layout, 100, Math.round(hsv[2] * 100));
		alphaBar = addBar(layout, 255, Color.alpha(initialColor));
		alphaBar.setVisibility(android.view.View.GONE);
		setView(layout);
		preview.setColor(getColor());
	}

	private SeekBar addBar(LinearLayout layout, int max, int progress) {
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		bar.setProgress(progress);
		bar.setOnSeekBarChangeListener(this);
		layout.addView(bar);
		return bar;
	}

	/** Shows the alpha slider; while it is hidden the colour keeps the alpha it started with. */
	public void setAlphaEnabled(boolean enabled) {
		alphaBar.setVisibility(enabled ? android.view.View.VISIBLE : android.view.View.GONE);
	}

	public int getColor() {
		return Color.HSVToColor(alphaBar.getProgress(), new float[] { hueBar.getProgress(),
				saturationBar.getProgress() / 100f, valueBar.getProgress() / 100f });
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
