/*
 * Builds its layout in code: a swatch, then a label and seek bar for each of hue (0 to 360
 * degrees), saturation and brightness (0 to 100 percent) and alpha (0 to 255). Every bar change
 * recolours the swatch from getColor, which rebuilds the colour from the four bars' current
 * positions.
 */
package com.talnotor.colorpick;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lx.launcher.R;

/**
 * Picks a colour by hue, saturation, brightness and, when enabled, alpha; a swatch on top shows
 * the colour that getColor returns.
 */
public class ColorPickDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	private final ColorPanelView preview;
	private final SeekBar hueBar, saturationBar, valueBar, alphaBar;
	private final View alphaLabel;

	public ColorPickDialog(Context context, int initialColor) {
		super(context);
		float[] hsv = new float[3];
		Color.colorToHSV(initialColor, hsv);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Twelve density-independent pixels of padding; the swatch below is four times that tall.
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		preview = new ColorPanelView(context);
		layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pad * 4));
		// Hue, saturation and brightness are rounded to whole steps, so the colour read back can
		// differ slightly from the one passed in.
		hueBar = addBar(layout, R.string.color_pick_hue, 360, Math.round(hsv[0]));
		saturationBar = addBar(layout, R.string.color_pick_saturation, 100, Math.round(hsv[1] * 100));
		valueBar = addBar(layout, R.string.color_pick_brightness, 100, Math.round(hsv[2] * 100));
		alphaBar = addBar(layout, R.string.color_pick_alpha, 255, Color.alpha(initialColor));
		// addBar adds the label before its bar, and alpha is added last, so the second-to-last
		// child is the alpha label.
		alphaLabel = layout.getChildAt(layout.getChildCount() - 2);
		setAlphaEnabled(false);
		setView(layout);
		// The listener is attached only after each bar's initial setProgress, so nothing has
		// coloured the swatch yet.
		preview.setColor(getColor());
	}

	private SeekBar addBar(LinearLayout layout, int label, int max, int progress) {
		TextView name = new TextView(getContext());
		name.setText(label);
		layout.addView(name);
		SeekBar bar = new SeekBar(getContext());
		bar.setMax(max);
		bar.setProgress(progress);
		bar.setOnSeekBarChangeListener(this);
		layout.addView(bar);
		return bar;
	}

	/** Shows the alpha slider; while it is hidden the colour keeps the alpha it started with. */
	public void setAlphaEnabled(boolean enabled) {
		int visibility = enabled ? View.VISIBLE : View.GONE;
		alphaLabel.setVisibility(visibility);
		alphaBar.setVisibility(visibility);
	}

	public int getColor() {
		// Hue 0 with saturation and brightness at 100 and alpha 255 gives opaque red, 0xFFFF0000.
		return Color.HSVToColor(alphaBar.getProgress(), new float[] { hueBar.getProgress(),
				saturationBar.getProgress() / 100f, valueBar.getProgress() / 100f });
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The new colour is read from all the bars, so it does not matter which bar moved or
		// whether the user moved it.
		preview.setColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
