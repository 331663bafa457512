/*
 * Keeps every setting in its own fields, so the setter chain can run before any view exists;
 * createDialog builds a padded vertical panel with the message text over a horizontal bar, wraps
 * it in a WpDialog, and apply copies the fields onto those views. Each setter stores its value and
 * ends in changed, which reapplies the whole state only once the window exists. show builds the
 * window on demand, while dismiss and isShowing do nothing or answer false before it exists. Names
 * such as prepare, message, showDialog and dismissProgress are aliases that forward to these.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansavik.baseui.view.theme.ColorUtils;

/**
 * A WP progress dialog: a message with a progress bar under it. Its setters return the
 * instance, so it is set up in one chain; the dialog window is made on the first show (or by
 * {@link #build()}), and later changes go straight to it.
 */
public class WpProgressDialog {

    private final Context context;
    /**
     * Null until the first build; messageView and progressBar are set in the same step, which
     * apply relies on.
     */
    private WpDialog dialog;
    private TextView messageView;
    private ProgressBar progressBar;
    private CharSequence message;
    private boolean cancelable = true;
    private boolean indeterminate = true;
    private boolean progressBarVisible = true;
    private int progress;
    private DialogInterface.OnCancelListener cancelListener;

    public WpProgressDialog(Context context) {
        this.context = context;
    }

    /** Makes the dialog window now, so it can be shown at once later. */
    public WpProgressDialog build() {
        // Repeated build, prepare, init or show calls reuse the one window rather than making
        // another.
        if (dialog == null)
            createDialog();
        return this;
    }

    public WpProgressDialog prepare() {
        return build();
    }

    public WpProgressDialog init() {
        return build();
    }

    private void createDialog() {
        float density = context.getResources().getDisplayMetrics().density;
        // 20dp in pixels: at density 2.0 the padding is 40 px and the bar's top margin half that,
        // 20 px.
        int pad = Math.round(20 * density);
        int fg = ColorUtils.getInstance().getForegroundColor();
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setTextColor(fg);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        panel.addView(messageView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = pad / 2;
        panel.addView(progressBar, lp);
        dialog = new WpDialog.WpDialogBuilder(context).setView(panel).create();
        dialog.setCanceledOnTouchOutside(false);
        // Without this, values set in the chain before the window existed would never reach the
        // views.
        apply();
    }

    /**
     * Rewrites every view from all fields on each call, so the order of setter calls never
     * matters.
     */
    private void apply() {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        progressBar.setIndeterminate(indeterminate);
        progressBar.setMax(100);
        progressBar.setProgress(progress);
        progressBar.setVisibility(progressBarVisible ? View.VISIBLE : View.GONE);
        // SRC_IN keeps the drawable's shape and alpha but replaces its color with the accent
        // color.
        progressBar.getProgressDrawable().setColorFilter(ColorUtils.getInstance().getAccentColor(),
                android.graphics.PorterDuff.Mode.SRC_IN);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
    }

    private WpProgressDialog changed() {
        // Before the window exists the value only waits in its field for createDialog's apply.
        if (dialog != null)
            apply();
        return this;
    }

    public WpProgressDialog setMessage(CharSequence message) {
        this.message = message;
        return changed();
    }

    public WpProgressDialog setMessage(int messageRes) {
        return setMessage(context.getText(messageRes));
    }

    public WpProgressDialog message(int messageRes) {
        return setMessage(messageRes);
    }

    public WpProgressDialog message(CharSequence message) {
        return setMessage(message);
    }

    public WpProgressDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return changed();
    }

    public WpProgressDialog cancelable(boolean cancelable) {
        return setCancelable(cancelable);
    }

    public WpProgressDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return changed();
    }

    public WpProgressDialog setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        return changed();
    }

    public WpProgressDialog indeterminate() {
        return setIndeterminate(true);
    }

    /** Shows the turning (indeterminate) bar instead of a progress value. */
    public WpProgressDialog setSpinner(boolean spinner) {
        return setIndeterminate(spinner);
    }

    /** Progress in percent; the bar stops being indeterminate. */
    public WpProgressDialog setProgress(int progress) {
        this.progress = progress;
        // A given value makes the bar determinate: setProgress(40) draws 40 of the maximum 100
        // even after setSpinner(true).
        this.indeterminate = false;
        return changed();
    }

    public WpProgressDialog showProgressBar() {
        this.progressBarVisible = true;
        return changed();
    }

    public WpProgressDialog hideProgressBar() {
        this.progressBarVisible = false;
        return changed();
    }

    public WpProgressDialog show() {
        build();
        // An already visible dialog is not shown again.
        if (!dialog.isShowing())
            dialog.show();
        return this;
    }

    public WpProgressDialog showDialog() {
        return show();
    }

    public WpProgressDialog showProgress() {
        return show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // The window and views are kept, so a later show reuses them with their current settings.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismissProgress() {
        dismiss();
    }
}
