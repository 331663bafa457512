package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A grid in the flat style of the other wp8 views: no edge glow and no highlight drawn behind the
 * pressed cell (the cells show their own pressed state).
 */
public class WpGridView extends GridView {

    public WpGridView(Context context) {
        super(context);
        init();
    }

    public WpGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WpGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(new ColorDrawable(0));
    }
}
