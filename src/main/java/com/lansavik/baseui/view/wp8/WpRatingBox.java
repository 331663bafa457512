/*
 * Shows a five-level rating summary made of an inflated layout with an average label, a count
 * label and five WpRatingItem bars. initViews binds the bars once at construction. setData turns a
 * count per star level into a total, a weighted average and each bar's length relative to the
 * largest count, then passes those to the bars.
 */
package com.lansavik.baseui.view.wp8;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.common.log.Logger;

import java.util.Arrays;

public class WpRatingBox extends LinearLayout implements Accentable, Themeable {

    /**
     * Index i holds the bar for level i + 1. The layout lists the bars from five stars down, which
     * is why initViews looks the children up in reverse.
     */
    WpRatingItem[] items;
    int totalCount = 0;
    float average = 0;

    private void resetStats(){
        totalCount = 0;
        average = 0;
    }

    /**
     * A null array, or one whose length is not five, is logged and replaced by five zeros, so the
     * box shows an average of 0 and a count of 0.
     */
    public void setData(@NonNull int[] stats) {
        resetStats();
        int maxCount = 0;
        if (stats == null || stats.length != 5) {
            Logger.getDefault().error("参数错误.");
            stats = new int[5];
        } else {
            int sum = 0;
            for (int i = 0; i < 5; i++) {
                maxCount = Math.max(maxCount, stats[i]);
                totalCount += stats[i];
                sum += stats[i] * (i + 1);
            }
            // This is a weighted mean: counts {1,0,0,0,3} give sum 1 + 15 = 16 over 4 ratings, so
            // the average is 4.0.
            average = sum == 0 ? 0 : (sum * 1f / totalCount);

        }
        if (Logger.isDebug()) {
            String msg = String.format("评分情况:%s,总共%d人评价,平均分数%f", Arrays.toString(stats), totalCount, average);
            Logger.getDefault().log(msg);
        }
        TextView txtRating = (TextView) findViewById(R.id.txt_rating);
        TextView txtCount = (TextView) findViewById(R.id.txt_rating_count);


        txtRating.setText(String.valueOf(average));
        txtCount.setText(getResources().getString(R.string.global_rating_box_count, totalCount));
        for (int i = 0; i < 5; i++) {
            // Bars are scaled to the largest count, not to the total: counts {1,0,0,0,3} give
            // level five 100 and level one 33. When all counts are zero, 0f/0 is NaN and the int
            // cast turns it into 0.
            int percent = (int) (stats[i] * 100f / maxCount);
            if (Logger.isDebug()) {
                Logger.getDefault().log("percent:" + percent);
            }
            items[i].setProgress(percent);
            items[i].setRatingLevel(i + 1);
        }
    }

    @Override
    public void applyAccent(int accent) {

    }

    @Override
    public void applyTint(int tint) {
        this.setBackgroundColor(ColorUtils.toBackgroundColor(tint));
    }

    public WpRatingBox(Context context) {
        this(context, null);
    }

    public WpRatingBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(11)
    public WpRatingBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.base_wp_rating_box, this);
        items = new WpRatingItem[5];
        ViewGroup container = (ViewGroup) findViewById(R.id.layout_rating_items);
        try {
            for (int i = 0; i < 5; i++) {
                // A missing container throws NullPointerException and a child that is not a
                // WpRatingItem throws ClassCastException; either is rethrown as
                // IllegalStateException.
                items[i] = (WpRatingItem) container.getChildAt(4 - i);
            }
        } catch (RuntimeException e) {
            throw new IllegalStateException("wrong layout state.Error Code:0x14122516");
        }
    }
}
