/*
 * Shows a small spinner followed by a text whose trailing dots cycle while loading runs.
 * startLoading posts the tick runnable on a handler, and each tick reposts itself every 400 ms
 * until the loading flag is cleared; stopLoading clears the flag, drops the pending tick and
 * restores the bare text. Detaching from the window cancels the pending tick, and reattaching
 * restarts it if loading is still set.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "loading..." line shown under lists while a page loads: a small spinner and the text,
 * whose trailing dots cycle while loading runs.
 */
public class LoadingText extends LinearLayout {
    private final TextView textView;
    private final ProgressBar progressBar;
    private final Handler handler = new Handler();
    private String text = "";
    private int dots;
    private boolean loading;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                return;
            }
            // Counts 1, 2, 3, 0 from the reset in startLoading, so the dots go one, two, three,
            // none; the base text is read afresh each tick, so a new setLoadingText shows on the
            // next one.
            dots = (dots + 1) % 4;
            StringBuilder sb = new StringBuilder(text);
            for (int i = 0; i < dots; i++) {
                sb.append('.');
            }
            textView.setText(sb);
            handler.postDelayed(this, 400);
        }
    };

    public LoadingText(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.rightMargin = pad;
        addView(progressBar, lp);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLoadingText(String text, int color) {
        this.text = text == null ? "" : text;
        textView.setText(this.text);
        textView.setTextColor(color);
    }

    public void startLoading() {
        // Without this guard a second call would start a second tick chain and the dots would
        // advance twice as fast.
        if (!loading) {
            loading = true;
            dots = 0;
            handler.post(tick);
        }
    }

    public void stopLoading() {
        loading = false;
        handler.removeCallbacks(tick);
        textView.setText(text);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loading) {
            handler.removeCallbacks(tick);
            handler.post(tick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
