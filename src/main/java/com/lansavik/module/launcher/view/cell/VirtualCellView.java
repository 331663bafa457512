/*
 * Base for tiles with no content or title views of their own, painted only by their background
 * color. They can be dragged but not edited or resized, and they take accent and text colors from
 * the theme. They register with ColorUtils when their views are built and ignore foreground and
 * text alpha changes. refreshView only updates the background and does not call the base refresh.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.modules.launcher.model.CellItem;

public abstract class VirtualCellView extends CellView {

    public VirtualCellView(Context context, CellItem item) {
        super(context, item);
    }

    @Override
    protected void initContentViews(Context context) {
    }

    @Override
    protected void initTitleView(Context context) {
    }

    @Override
    public boolean isDraggable() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public boolean isResizable() {
        return false;
    }

    @Override
    public boolean isUseThemeAccentColor() {
        return true;
    }

    @Override
    public boolean isUseThemeTextColor() {
        return true;
    }

    @Override
    protected void initViews(Context context) {
        super.initViews(context);
        // Seeds the cached back color from the item before registering with ColorUtils.
        setCachedBackColor(cellItem.getBackColor());
        ColorUtils.register(this);
    }

    @Override
    public void setForegroundAlpha(int alpha) {
    }

    @Override
    public void setTextAlpha(int alpha) {
    }

    @Override
    protected void refreshView() {
        updateBackgroundColor();
    }
}
