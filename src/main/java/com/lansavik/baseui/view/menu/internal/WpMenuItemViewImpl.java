/*
 * An icon button for the menu bar, stacking a ringed icon over a small title in a vertical layout.
 * The constructor builds both child views once. setMenuItem re-derives all colors from the current
 * foreground color, dimmed when the item is disabled, so ring, icon and title always match. A tap
 * calls invoke on the bound item.
 */
package com.lansavik.baseui.view.menu.internal;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.menu.MenuItemView;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.DrawableUtils;

/** A bar item with an icon: the icon in a ring, its title below. */
class WpMenuItemViewImpl extends LinearLayout implements MenuItemView, View.OnClickListener {

    private final ImageView iconView;
    private final TextView titleView;
    private WpMenuItem item;

    WpMenuItemViewImpl(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        float density = getResources().getDisplayMetrics().density;
        // The icon box is 40dp square. Its 8dp padding on each side leaves 24dp for the image,
        // which CENTER_INSIDE scales down into.
        int size = Math.round(40 * density);
        int pad = Math.round(8 * density);
        setPadding(pad, Math.round(4 * density), pad, Math.round(4 * density));
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int iconPad = Math.round(8 * density);
        iconView.setPadding(iconPad, iconPad, iconPad, iconPad);
        addView(iconView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleView.setSingleLine(true);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    @Override
    public void setMenuItem(WpMenuItem item) {
        this.item = item;
        int color = ColorUtils.getInstance().getForegroundColor();
        if (!item.isEnabled())
            color = ColorUtils.disabledColor(color);
        // A new ring is built on every bind, so its stroke picks up the disabled color as well.
        // The stroke is 2dp, but never under 1px on low densities.
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.OVAL);
        ring.setStroke(Math.max(1, Math.round(2 * getResources().getDisplayMetrics().density)), color);
        iconView.setBackgroundDrawable(ring);
        // mutate() gives this view its own drawable state, so tinting it does not recolor other
        // users of the same icon drawable.
        iconView.setImageDrawable(item.getIcon() == null ? null
                : DrawableUtils.tint(item.getIcon().mutate(), color));
        titleView.setText(item.getTitle());
        titleView.setTextColor(color);
        // Setting enabled after the colors keeps the view's state in step with the item.
        setEnabled(item.isEnabled());
    }

    @Override
    public void onClick(View v) {
        // Ignores taps before any item is bound.
        if (item != null)
            item.invoke();
    }
}
