/*
 * Edits one color for the picker screen and returns it as an activity result. The starting color
 * comes from the "origin_color" extra, or a default blue when that extra is absent. A
 * ColorPickerView ring picks the hue, hueSlider moves the color from white through the pure hue to
 * black, and an optional transparency slider sets alpha; each of them writes back into the color
 * field and refreshes the hex label. A dialog can replace the color with a typed six-digit hex
 * value. The menu either cancels, returns "new_color" together with the original, or, only when an
 * original was passed in, confirms and returns a delete request.
 */
package com.lansavik.module.colorpicker;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.view.CompoundProgressBar;
import com.lansavik.baseui.view.OnProgressChangeListener;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.module.tool.R;

/**
 * 自定义颜色：编辑
 */
public class ColorEditActivity extends BaseWpPagerActivity implements View.OnClickListener, OnProgressChangeListener, ColorPickerView.ColorChangeListener {

    /**
     * hueSlider drives the 0–100 position on the white → hue → black scale, not the hue itself;
     * alphaSlider shows transparency as a percentage.
     */
    CompoundProgressBar hueSlider, alphaSlider;
    private TextView hexText;
    private ColorPickerView colorPicker;

    private GradientDrawable hueGradient;
    /**
     * Null means a new color is being added; non-null means an existing one is being edited, which
     * enables the delete item and is sent back in every OK result.
     */
    private Integer originColor = null;
    /**
     * Current ARGB value, returned as "new_color"; 0xff1ba0e1 is used when no original is passed
     * in.
     */
    private int color = 0xff1ba0e1;
    /**
     * Stays 0xff when the alpha option is off, because only the else branch below reads it from
     * the color.
     */
    private int alpha = 0xff;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(R.string.colorpicker_custom_color);
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        setContentView(R.layout.layout_edit_color);

        hueSlider = (CompoundProgressBar) findView(R.id.progress_color);
        alphaSlider = (CompoundProgressBar) findView(R.id.progress_alpha);
        hexText = (TextView) findView(R.id.txt_color_value);
        colorPicker = (ColorPickerView) findView(R.id.color_picker);

        if (getIntent().hasExtra("origin_color")) {
            // refreshMenu lets onPrepareWpMenu run again now that originColor is set, so the
            // delete item becomes visible.
            originColor = color = getIntent().getIntExtra("origin_color", 0);
            refreshMenu();

            Logger.get().debug(Integer.toHexString(color));
        }

        boolean haveAlpha = getIntent().getBooleanExtra("option_have_alpha", true);
        hueSlider.setTitle(getString(R.string.colorpicker_color_gamut));
        hueSlider.setOnChangeListener(this);

        if (!haveAlpha) {
            alphaSlider.setVisibility(View.GONE);

        } else {
            alpha = Color.alpha(color);
            // 百分比
            int alphaPercent = (int) (100 * (1.0f - alpha * 1.0f / 255));

            Logger.get().debug(alpha + " " + alphaPercent);
            alphaSlider.setTitle(getString(R.string.colorpicker_transparency));
            alphaSlider.setProgress(alphaPercent);
            alphaSlider.setOnChangeListener(this);
        }

        // The ring derives its thumb angle, its white/black position and its alpha from this
        // color.
        colorPicker.setPickedColor(color);
        colorPicker.setOnColorChangeListener(this);

        ImageView editImg = (ImageView) findView(R.id.img_edit);
        editImg.setImageResource(R.drawable.ic_color_edit);
        editImg.setOnClickListener(this);

        updatePreview();

        // For the default 0xff1ba0e1, S ≈ 0.880 is below V ≈ 0.882, so the progress is (int)(0.88
        // * 50) = 44.
        int saturation = ColorPickerView.saturationPercent(color);
        hueSlider.setProgress(saturation);

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        // The bar background uses the color's hue at full saturation and value; the default blue
        // has a hue of about 200°, which gives roughly 0xff00aaff.
        applyHue(Color.HSVToColor(new float[]{hsv[0], 1, 1}));
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_color, menu);
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onPrepareWpMenu(WpMenu menu) {
        // Delete only applies to an existing custom color.
        if (originColor == null) {
            menu.findItem(R.id.menu_delete).setVisible(false);
        }
        return super.onPrepareWpMenu(menu);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (item.getItemId() == R.id.menu_add) {
            Intent intent = new Intent();
            intent.putExtra("new_color", color);
            // originColor is an Integer, so Java picks the Serializable overload here, and the
            // extra can carry null when a new color is added.
            intent.putExtra("origin_color", originColor);
            setResult(RESULT_OK, intent);
            finish();
        } else if (item.getItemId() == R.id.menu_delete) {
            new WpDialog.WpDialogBuilder(this)
                    .setTitle(R.string.global_dialog_title)
                    .setMessage(R.string.colorpicker_confirm_delete)
                    .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.putExtra("origin_color", originColor);
                            intent.putExtra("is_delete", true);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    })
                    .setNegativeButton(R.string.global_cancel, null)
                    .show();
            // The delete result is set only from the confirm button; this branch returns without
            // passing the item to super.
            return true;
        } else {
            // Any other item closes the screen without setting a result here.
            finish();
        }

        return super.onWpItemSelected(item);
    }

    /**
     * Repaints the white → hue → black gradient behind the hueSlider bar for the given fully
     * saturated hue color.
     */
    void applyHue(int colorHue) {
        // GradientDrawable.setColors needs API 16, so newer systems reuse one drawable, while
        // older ones get a new drawable on each call.
        if (Build.VERSION.SDK_INT >= 16) {

            if (hueGradient == null) {
                hueGradient = new GradientDrawable();
                hueGradient.setOrientation(GradientDrawable.Orientation.BL_TR);
                hueSlider.getSeekBar().setBarBackground(hueGradient);
            }

            int[] sweeps = new int[3];
            sweeps[0] = Color.WHITE;
            sweeps[1] = colorHue;
            sweeps[2] = Color.BLACK;
            hueGradient.setColors(sweeps);
            hueGradient.invalidateSelf();

        } else {
            hueSlider.getSeekBar().setBarBackground(createHueGradient(colorHue));
        }
    }

    private GradientDrawable createHueGradient(int colorHue) {
        int[] sweeps = new int[3];
        sweeps[0] = Color.WHITE;
        sweeps[1] = colorHue;
        sweeps[2] = Color.BLACK;

        return new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                sweeps
        );
    }

    @Override
    public void onColorChanged(final int color) {
        // Runs for ring drags and for the hex dialog; only the slider's background changes here,
        // not its progress.
        this.color = color;
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        applyHue(Color.HSVToColor(new float[]{hsv[0], 1, 1}));

        updatePreview();
    }


    @Override
    public void onProgressChanged(CompoundProgressBar preference, int val, boolean fromUser) {
        // Ignores programmatic setProgress calls, such as those in setupViews, so they do not
        // recompute the color.
        if (!fromUser) {
            return;
        }

        if (preference == hueSlider) {
            // Maps progress 0–100 to 0–1: 0 is white, 50 is the pure hue and 100 is black.
            float saturation = val * 1.0f / 100;
            color = colorPicker.applySaturation(saturation);

            updatePreview();
        } else if (preference == alphaSlider) {
            // val 为百分比
            alpha = (int) (((100 - val) * 255f) / 100);
            color = colorPicker.setAlphaChannel(alpha);
            updatePreview();
        }
    }

    private void updatePreview() {
        if (Logger.isEnabled()) {
            String origin = "origin is null";
            if (originColor != null) {
                origin = Integer.toHexString(originColor);
            }
            Logger.get().debug(origin);
            Logger.get().debug(Integer.toHexString(color));
        }

        // Integer.toHexString does not pad with zeros, so an alpha below 0x10 gives fewer than
        // eight digits.
        hexText.setText("#" + Integer.toHexString(color));
    }

    @Override
    public void onClick(View view) {
        // Opens a dialog that accepts exactly six hex digits (RGB), which replace the current
        // color.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_input_color, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.edit_color);

        new WpDialog.WpDialogBuilder(this)
                .setView(dialogView)
                .setCancelable(false)
                .setPositiveButton(R.string.global_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String input = editText.getText().toString();
                        // Input that doesn't match shows a red error on the field and returns
                        // before the dialog is dismissed.
                        if (!input.matches("[0-9a-fA-F]{6}")) {
                            String msg = getString(R.string.colorpicker_input_tip);
                            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                            SpannableStringBuilder errorText = new SpannableStringBuilder(msg);
                            errorText.setSpan(colorSpan, 0, msg.length(), 0);
                            editText.setError(errorText);
                            return;
                        }

                        // Forces full opacity; the string to parse becomes, for example,
                        // "#ff1ba0e1".
                        input = "#ff" + input;

                        int color = Color.parseColor(input);
                        onColorChanged(color);
                        // The local color shadows the field, so the field that onColorChanged just
                        // set is read through the outer instance to move the ring.
                        colorPicker.setPickedColor(ColorEditActivity.this.color);

                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.global_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

        editText.requestFocus();
    }
}
