/*
 * A row of the list that the expanded menu shows: a single-line text with fixed padding. Binding
 * copies the title and enabled state and picks a normal or dimmed text color, and a tap invokes
 * the bound item.
 */
package com.lansavik.baseui.view.menu.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lansavik.baseui.view.menu.MenuItemView;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.theme.ColorUtils;

/** An item of the list that the expanded menu shows above its bar. */
class WpMenuListItemViewImpl extends TextView implements MenuItemView, View.OnClickListener {

    private WpMenuItem item;

    WpMenuListItemViewImpl(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 16dp horizontal and 12dp vertical padding give rows of the same height for every
        // single-line title.
        int h = Math.round(16 * density);
        int v = Math.round(12 * density);
        setPadding(h, v, h, v);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        setSingleLine(true);
        setOnClickListener(this);
    }

    @Override
    public void setMenuItem(WpMenuItem item) {
        this.item = item;
        setText(item.getTitle());
        setEnabled(item.isEnabled());
        // Unlike the bar buttons, no background is set here; only the text color shows the
        // disabled state.
        int color = ColorUtils.getInstance().getForegroundColor();
        setTextColor(item.isEnabled() ? color : ColorUtils.disabledColor(color));
    }

    @Override
    public void onClick(View v) {
        // Taps before a bind do nothing.
        if (item != null)
            item.invoke();
    }
}
