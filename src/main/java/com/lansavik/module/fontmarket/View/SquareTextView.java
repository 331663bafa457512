/*
 * Text view whose height is forced to a percentage of its measured width. The percentage comes
 * from the widthHeightRatio attribute and defaults to 100, which makes the view square.
 */
package com.lansavik.module.fontmarket.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.lansavik.baseui.view.wp8.WpTextView;
import com.lansavik.module.appstore.R;

/**
 * <p/>
 * Desc: 根据设置的比例,显示正方形文本框
 * <p/>
 */
public class SquareTextView extends WpTextView {

    private int widthHeightRatio;

    public SquareTextView(Context context) {
        super(context);
        // The code-only constructor reads no attributes and uses the same 100 percent default.
        widthHeightRatio = 100;
    }

    public SquareTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SquareTextView, defStyleAttr, 0);
        widthHeightRatio = typedArray.getInt(R.styleable.SquareTextView_widthHeightRatio, 100);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns 0 under an UNSPECIFIED spec, so in that case both sides end up 0.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        final int width = getMeasuredWidth();
        int childWidthSize = width;
        // Integer arithmetic truncates: width 250 with ratio 150 gives 375, and width 3 with ratio
        // 50 gives 1.
        int childHeightSize = width * widthHeightRatio / 100;

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);
        // Both specs are EXACTLY, so the parent text view takes these sizes whatever its text
        // needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
