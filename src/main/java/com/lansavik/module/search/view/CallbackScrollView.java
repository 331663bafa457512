/*
 * A ScrollView that reports each scroll change to one optional listener, passing only the new
 * vertical offset; the horizontal offset and the previous offsets are not passed on.
 */
package com.lansavik.module.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CallbackScrollView extends ScrollView {

    private OnScrollChangedListener scrollListener;

    public CallbackScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CallbackScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollChangedListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling goes on as in a plain ScrollView; a listener set later
        // receives the next scroll change.
        if (scrollListener != null)
            scrollListener.onScrolled(t);
    }

    public interface OnScrollChangedListener {
        void onScrolled(int scrollY);
    }
}
