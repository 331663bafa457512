/*
 * A text-only button for the menu bar. It takes its weighted share of the row from
 * createLayoutParams, and takes its title, enabled state and colors from the item at bind time. A
 * tap is passed to the bound item.
 */
package com.lansavik.baseui.view.menu.internal;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.menu.MenuItemView;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.theme.ColorUtils;

/** A bar item without icon: a WP text button sharing the bar's width with the others. */
class WpMenuItemTextViewImpl extends TextView implements MenuItemView, View.OnClickListener {

    private WpMenuItem item;

    WpMenuItemTextViewImpl(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        setOnClickListener(this);
    }

    /**
     * Width 0 with weight 1 splits the bar's width evenly among all text buttons. The 4dp margin
     * comes to 8px at density 2.
     */
    LinearLayout.LayoutParams createLayoutParams() {
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        params.setMargins(margin, margin, margin, margin);
        return params;
    }

    @Override
    public void setMenuItem(WpMenuItem item) {
        this.item = item;
        setText(item.getTitle());
        setEnabled(item.isEnabled());
        // The color is read once per bind, so a later theme change only shows after setMenuItem
        // runs again.
        int color = ColorUtils.getInstance().getForegroundColor();
        // disabledColor scales alpha by 144/255, so opaque white becomes alpha 144.
        setTextColor(item.isEnabled() ? color : ColorUtils.disabledColor(color));
        setBackgroundDrawable(ColorUtils.buttonDrawable(color));
    }

    @Override
    public void onClick(View v) {
        // Guards taps that come before the first setMenuItem.
        if (item != null)
            item.invoke();
    }
}
