/*
 * Measures like a FrameLayout and then grows the result by a padding offset on every side. The
 * offset is read from a dimension resource in each constructor and exposed through
 * getPaddingOffset.
 */
package com.lansavik.module.launcher.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansavik.module.launcher.R;

public class ControlLayout extends FrameLayout {

    /**
     * The initial 12 is replaced by the resource value in every constructor.
     */
    private int paddingOffset = 12;

    public ControlLayout(Context context) {
        super(context);
        loadPadding(context);
    }

    public ControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadPadding(context);
    }

    public ControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadPadding(context);
    }

    private void loadPadding(Context context) {

        Resources res = context.getResources();
        paddingOffset = res.getDimensionPixelSize(R.dimen.celllayout_edit_scale_padding);
    }

    public int getPaddingOffset() {
        return paddingOffset;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int height = getMeasuredHeight();
        // Adds twice the offset to each dimension; an offset of 12 turns 200 by 100 into 224 by
        // 124.
        setMeasuredDimension(getMeasuredWidth() + paddingOffset * 2, height + paddingOffset * 2);
    }
}
