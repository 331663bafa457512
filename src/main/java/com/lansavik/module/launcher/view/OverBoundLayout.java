package com.lansavik.module.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds one child that is taller than itself: the child gets the layout's width and half as much
 * height again, and is placed at the top. The part below the layout's bottom edge is the over
 * height, through which a gallery tile slides the picture up.
 */
public class OverBoundLayout extends FrameLayout {

    private static final float OVER_RATIO = 1.5f;

    public OverBoundLayout(Context context) {
        super(context);
    }

    public OverBoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverBoundLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The one child, or null before it is added. */
    public View getOwnChildView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /** How far the child reaches below this layout, 0 when it fits. */
    public int getChildOverHeight() {
        View child = getOwnChildView();
        if (child == null) {
            return 0;
        }
        return Math.max(0, child.getMeasuredHeight() - getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        View child = getOwnChildView();
        if (child != null && child.getVisibility() != GONE) {
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.round(height * OVER_RATIO), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View child = getOwnChildView();
        if (child != null && child.getVisibility() != GONE) {
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
