/*
 * A RelativeLayout whose background follows the app's theme colour. Every constructor reads the
 * wpBarOverlay flag from the WpStyle attributes of a possibly wrapped theme, then registers the
 * view with ColorUtils. onThemeChanged later paints the background with the theme colour, at full
 * alpha or at 0xe5 alpha when the flag is set.
 */
package com.lansavik.module.app.view;

import android.content.Context;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.widget.RelativeLayout;

import com.lansavik.baseui.view.menu.LogHelper;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.module.api.R;

/**
 * Wp风格布局，支持换肤主题设置
 *
 */
public class WpRelativeLayout extends RelativeLayout implements Themeable {

    private boolean barOverlay = false;

    public WpRelativeLayout(Context context) {
        super(context);
        readStyle(context);
    }

    public WpRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readStyle(context);
    }

    public WpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyle(context);
    }

    public WpRelativeLayout(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyle(context);
    }

    private void readStyle(Context context) {
        // The attributes are read from the WpStyle theme overlay when the current theme names one,
        // otherwise from the context's own theme.
        Context themeContext = getThemedContext(context);
        Theme theme = themeContext.getTheme();
        TypedArray ta = theme.obtainStyledAttributes(R.styleable.WpStyle);

        barOverlay = ta.getBoolean(R.styleable.WpStyle_wpBarOverlay, false);
        // The TypedArray has to be recycled once the flag has been read.
        ta.recycle();
        ColorUtils.register(this);
    }

    @Override
    public void onThemeChanged(int themeIndex) {
        int hue = ColorUtils.getInstance().getThemeColor();
        // 0xe5 is 229 of 255, about 90% opaque, so an overlaid bar lets a little content show
        // through; otherwise the background is fully opaque.
        int A = barOverlay ? 0xe5 : 0xff;
        int bg = ColorUtils.withAlpha(A, hue);
        LogHelper.get().debug("menu bg color:0x" + Integer.toHexString(bg));
        setBackgroundColor(bg);
    }

    public Context getThemedContext(Context context) {
	TypedValue typedValue = new TypedValue();
	// A nonzero resourceId means the theme's WpStyle attribute points to a style, which is then
	// layered over the context's theme. A zero resourceId leaves the context unchanged.
	context.getTheme().resolveAttribute(R.attr.WpStyle, typedValue, true);
	int resId = typedValue.resourceId;
	if (resId != 0) {
	    return new ContextThemeWrapper(context, resId);
	}
	return context;
    }
}
