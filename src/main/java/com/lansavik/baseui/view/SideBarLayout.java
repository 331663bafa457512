package com.lansavik.baseui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.theme.ColorUtils;

/**
 * Holds a list (its child from XML) with a {@link SideBar} along the right edge and a large tip in
 * the middle that shows the letter being touched.
 */
public class SideBarLayout extends FrameLayout {

    private static final long TIP_DURATION = 800;

    private final SideBar sideBar;

    private final TextView letterTip;

    private char letter;

    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            letterTip.setVisibility(GONE);
        }
    };

    public SideBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;

        sideBar = new SideBar(context);
        addView(sideBar, new LayoutParams((int) (24 * density), LayoutParams.MATCH_PARENT, Gravity.END));

        letterTip = new TextView(context);
        letterTip.setGravity(Gravity.CENTER);
        letterTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        letterTip.setTextColor(Color.WHITE);
        letterTip.setBackgroundColor(ColorUtils.getInstance().getAccentColor());
        letterTip.setVisibility(GONE);
        int size = (int) (80 * density);
        addView(letterTip, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setOnLetterChangedListener(final SideBar.OnLetterChangedListener listener) {
        sideBar.setOnLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(char c) {
                letter = c;
                showTip();
                if (listener != null) {
                    listener.onLetterChanged(c);
                }
            }
        });
    }

    private void showTip() {
        removeCallbacks(hideTip);
        letterTip.setText(letter == ' ' ? "\u2191" : String.valueOf(letter));
        letterTip.setVisibility(VISIBLE);
        letterTip.bringToFront();
        postDelayed(hideTip, TIP_DURATION);
    }

    /**
     * Shows the tip of the last letter again for a moment.
     */
    public void updateOverlay() {
        if (letter != 0) {
            showTip();
        }
    }

    public void hideLetterTip() {
        removeCallbacks(hideTip);
        letterTip.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children from XML are added after the bar and the tip; keep those two on top.
        sideBar.bringToFront();
    }
}
