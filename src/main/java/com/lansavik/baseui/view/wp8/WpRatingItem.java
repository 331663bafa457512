/*
 * One bar row of the rating box. It inflates a level label and a bar view, then fills the bar from
 * the left with a horizontally clipped accent color whose visible fraction follows setProgress.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.DrawableUtils;

public class WpRatingItem extends LinearLayout implements Accentable {
    /**
     * Created in applyColor on the first accent pass; setProgress needs it to exist.
     */
    protected ClipDrawable fillDrawable;
    private TextView levelText;
    private View progressView;

    public WpRatingItem(Context context) {
        super(context);
        initView(context);
    }

    public WpRatingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.base_wp_rating_box_item, this);
        levelText = (TextView) findViewById(R.id.txt_rating_level);
        progressView = findViewById(R.id.progress_view);
        ColorUtils.applyAccent(this);
    }

    void setRatingLevel(int level) {
        levelText.setText(String.valueOf(level));
    }

    void setProgress(int progress) {
        //ClipDrawable: level [0, 10000] ->[0,100]
        fillDrawable.setLevel((progress + 1) * 100);
    }

    @Override
    public void applyAccent(int accent) {
        applyColor(accent);
    }

    private void applyColor(int accent) {
        if (fillDrawable == null) {
            ColorDrawable d = new ColorDrawable(accent);
            // START gravity with HORIZONTAL clipping keeps the left part visible, so the bar grows
            // from the start edge.
            fillDrawable = new ClipDrawable(d, Gravity.START, ClipDrawable.HORIZONTAL);
            progressView.setBackgroundDrawable(fillDrawable);
        }
        // Later accents recolor the existing clip through this call instead of building a new
        // ColorDrawable.
        DrawableUtils.tint(fillDrawable, accent);
    }

}
