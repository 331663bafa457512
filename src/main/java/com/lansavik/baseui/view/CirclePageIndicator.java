/*
 * Draws one dot per page of the attached ViewPager as a centred row: the current page's dot is
 * filled, and the others are gray outlines. setViewPager registers this view as the pager's
 * page-change listener and reads the starting page. After that, each page selection updates
 * current and redraws. Every page callback is also forwarded to the optional listener from
 * setOnPageChangeListener. Until a pager with an adapter is attached, the count is 0 and nothing
 * is drawn.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.tab.PageIndicator;

/**
 * A row of dots under a ViewPager, one for each page; the current page's dot is filled in the
 * accent colour.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int current;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The radius is 4dp, so at density 2.0 it is 8 pixels, the dot spacing is 24 pixels and
        // the content height is 32 pixels.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        // Reads the pager's page now so the right dot is marked before any selection event
        // arrives.
        current = viewPager.getCurrentItem();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    private int getCount() {
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is two dot diameters plus vertical padding, and the width comes from the
        // parent's measure spec.
        int height = (int) (radius * 4) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float gap = radius * 3;
        // Positions the first dot so the row is centred on the full width. For example, with 3
        // dots, a 24px gap and a 200px width, x = (200 - 48) / 2 = 76, so the dots fall at 76, 100
        // and 124.
        float x = (getWidth() - gap * (count - 1)) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            if (i == current) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ColorUtils.getInstance().getAccentColor());
            } else {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.GRAY);
            }
            canvas.drawCircle(x + gap * i, y, radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
