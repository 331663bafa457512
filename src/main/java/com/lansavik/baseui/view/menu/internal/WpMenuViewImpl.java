/*
 * A menu bar that inflates a fixed layout and places each menu item's view in one of three
 * containers: an icon row, a text row or a sub-menu list. Callers reset it with setMenuModel, add
 * items through addItem, then call updateVisibility. That last call decides whether the sub-menu
 * and overflow views show, enables dragging, marks the menu open and resets the slide helper.
 * Expand, collapse, show and hide are passed to a SlideHelper, which is a no-op one until
 * setSlideHelper is called. The background takes either a given color or the theme color with an
 * alpha that depends on translucency.
 */
package com.lansavik.baseui.view.menu.internal;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.menu.LogHelper;
import com.lansavik.baseui.view.menu.MenuItemView;
import com.lansavik.baseui.view.menu.MenuView;
import com.lansavik.baseui.view.menu.SlideHelper;
import com.lansavik.baseui.view.menu.WpMenuItem;

class WpMenuViewImpl extends LinearLayout implements Themeable, MenuView, BottomMenuLayout.Callback {
    /**
     * Last non-zero color given to applyBackgroundColor; zero means the theme color is in use.
     */
    private int barColor;
    private ViewGroup customContent;
    /**
     * Set once a main item with an icon is added, so main items added after it go to the icon row
     * and earlier text items stay in the text row.
     */
    private boolean hasIconItems;
    private ViewGroup iconContent;
    MenuModel menuModel;
    /**
     * Read by getMenuHeight; false until updateVisibility runs and again after setMenuModel.
     */
    private boolean menuOpen;
    private View overflowView;
    private View mainMenuContent;
    private ViewGroup subMenuContent;
    private SlideHelper slideHelper;
    private boolean translucent;

    /**
     * Every action does nothing and isOpen reports false, so the view can run before a real helper
     * is set.
     */
    public static class NoOpSlideHelper implements SlideHelper {
        @Override
        public void expand() {
        }

        @Override
        public void collapse() {
        }

        @Override
        public void show() {
        }

        @Override
        public void hide() {
        }

        @Override
        public void setDragEnable(boolean enable) {
        }

        @Override
        public void reset() {
        }

        @Override
        public boolean isOpen() {
            return false;
        }
    }

    public static class LayoutParams extends android.widget.LinearLayout.LayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
            // The divider dimension becomes the left and right margin; the top and bottom margins
            // stay 0.
            int margin = context.getResources().getDimensionPixelSize(R.dimen.menu_list_item_divider);
            setMargins(margin, 0, margin, 0);
        }
    }

    public WpMenuViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WpMenuViewImpl(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflating with this view as root attaches the layout's children here, so the lookups
        // below can find them; every other method relies on these fields being set.
        LayoutInflater.from(context).inflate(R.layout.base_wp_menu, this);
        this.mainMenuContent = findViewById(R.id.abs_main_menu_content);
        this.overflowView = findViewById(R.id.abs_overflow_view);
        this.customContent = (ViewGroup) findViewById(R.id.abs_layout_custom_content);
        this.iconContent = (ViewGroup) findViewById(R.id.abs_layout_icon_content);
        this.subMenuContent = (ViewGroup) findViewById(R.id.abs_sub_menu_content);
    }

    /**
     * Coordinates are in the parent's space, hence the getLeft and getTop offsets, and the bottom
     * edge comes from getMenuHeight rather than the overflow view. For example, with getLeft 0 and
     * the overflow spanning 300 to 360, x 320 is inside.
     */
    public boolean isPointInOverflow(int x, int y) {
        return this.overflowView.getVisibility() != GONE && x >= getLeft() + this.overflowView.getLeft() && x < getLeft() + this.overflowView.getRight() && y >= getTop() + this.overflowView.getTop() && y < getTop() + getMenuHeight();
    }

    @Override
    public void addItem(WpMenuItem item) {
        View view;
        // An item already added is rebound to its existing view by id and only has its visibility
        // updated; if no MenuItemView has that id, a warning is logged and a new view is built
        // below.
        if (item.isAdded()) {
            // Item already has a view: just refresh it
            view = findViewById(item.getItemId());
            if (view != null && MenuItemView.class.isInstance(view)) {
                ((MenuItemView) view).setMenuItem(item);
                if (item.isVisible()) {
                    view.setVisibility(VISIBLE);
                    return;
                } else {
                    view.setVisibility(GONE);
                    return;
                }
            }
            LogHelper.getLogger().warn("unexpected item" + item);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        MenuItemView menuItemView;
        // Non-main items become list rows in the sub-menu; main items with an icon become icon
        // views and switch on hasIconItems; main text items get their own layout params and the
        // button height.
        if (!item.isMainItem()) {
            menuItemView = new WpMenuListItemViewImpl(getContext());
        } else if (item.getIcon() != null) {
            this.hasIconItems = true;
            menuItemView = new WpMenuItemViewImpl(getContext());
        } else {
            menuItemView = new WpMenuItemTextViewImpl(getContext());
            params = ((WpMenuItemTextViewImpl) menuItemView).createLayoutParams();
            ((WpMenuItemTextViewImpl) menuItemView).setHeight(getResources().getDimensionPixelSize(R.dimen.btn_height));
        }
        menuItemView.setMenuItem(item);
        view = (View) menuItemView;
        addItemView(view, item.isMainItem(), params);
        if (Logger.isDebug()) {
            LogHelper.getLogger().debug(item + " visible" + item.isVisible());
        }
        if (item.isVisible()) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
        // Using the item id as the view id is what lets a later addItem find this view with
        // findViewById.
        view.setId(item.getItemId());
        item.setAdded(true);
    }

    @Override
    public void setMenuModel(MenuModel menuModel) {
        if (Logger.isDebug()) {
            LogHelper.getLogger().trace();
        }
        // Clearing the added flags along with the containers makes the next addItem build fresh
        // views instead of looking for removed ones.
        setDragEnable(false);
        this.menuOpen = false;
        this.menuModel = menuModel;
        for (MenuItemImpl menuItem : menuModel.getItems()) {
            menuItem.setAdded(false);
        }
        this.customContent.removeAllViews();
        this.iconContent.removeAllViews();
        this.subMenuContent.removeAllViews();
        this.hasIconItems = false;
    }

    /**
     * Only the text row uses the passed params; the icon row and the sub-menu add the view with
     * default params.
     */
    private void addItemView(View view, boolean mainItem, LinearLayout.LayoutParams params) {
        if (mainItem) {
            if (this.hasIconItems) {
                this.iconContent.addView(view);
            } else {
                this.customContent.addView(view, params);
            }
        } else {
            this.subMenuContent.addView(view);
        }
    }

    @Override
    public void updateVisibility() {
        // Taken from the model, so it can differ from the flag set while items were added. The
        // overflow shows when the sub-menu has children or any icon items exist.
        this.hasIconItems = this.menuModel.hasIconItems();
        if (this.subMenuContent.getChildCount() == 0) {
            this.subMenuContent.setVisibility(GONE);
            if (!this.hasIconItems) {
                this.overflowView.setVisibility(GONE);
            } else {
                this.overflowView.setVisibility(VISIBLE);
            }
        } else {
            this.subMenuContent.setVisibility(VISIBLE);
            this.overflowView.setVisibility(VISIBLE);
        }
        setDragEnable(true);
        this.menuOpen = true;
        reset();
    }

    @Override
    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
        // ORing with 0xff000000 sets the alpha to 255 and keeps the RGB, e.g. 0x80336699 becomes
        // 0xff336699.
        if (!this.translucent && Color.alpha(this.barColor) != 255 && this.barColor != 0) {
            // Force the stored color to be fully opaque
            applyBackgroundColor(this.barColor | 0xff000000);
        }
    }

    @Override
    public void applyBackgroundColor(int color) {
        // Zero selects the theme color path, and barColor keeps its previous value.
        if (color == 0) {
            updateBackgroundColor(color);
            return;
        }
        this.barColor = color;
        setBackgroundColor(color);
    }

    @Override
    public void updateBackgroundColor(int currentColor) {
        int menuBgColor = ColorUtils.getInstance().getThemeColor();
        // The incoming value is ignored and replaced by alpha 255 when opaque or 229 when
        // translucent, which ColorUtils.withAlpha combines with the theme color.
        if (!this.translucent) {
            currentColor = 255;
        } else {
            currentColor = 229;
        }
        menuBgColor = ColorUtils.withAlpha(currentColor, menuBgColor);
        if (Logger.isDebug()) {
            LogHelper.getLogger().info("menu bg color:0x" + Integer.toHexString(menuBgColor));
        }
        setBackgroundColor(menuBgColor);
    }

    /**
     * Like the other menu actions below, this does nothing until setSlideHelper supplies a real
     * helper.
     */
    @Override
    public void expand() {
        getSlideHelper().expand();
    }

    @Override
    public void collapse() {
        getSlideHelper().collapse();
    }

    @Override
    public void show() {
        getSlideHelper().show();
    }

    @Override
    public void hide() {
        getSlideHelper().hide();
    }

    @Override
    public void setDragEnable(boolean enable) {
        getSlideHelper().setDragEnable(enable);
    }

    @Override
    public void reset() {
        getSlideHelper().reset();
    }

    @Override
    public boolean isOpen() {
        return getSlideHelper().isOpen();
    }

    @Override
    public int getMenuHeight() {
        int menuHeight;
        // The fixed bar height is used while the menu is closed or has icon items; otherwise the
        // main content's height is used, falling back to its laid-out height when it has not been
        // measured yet.
        if (!this.menuOpen || (this.menuModel != null && this.menuModel.hasIconItems())) {
            menuHeight = getResources().getDimensionPixelSize(R.dimen.menu_bar_height);
        } else {
            menuHeight = this.mainMenuContent.getMeasuredHeight();
            if (menuHeight == 0) {
                menuHeight = this.mainMenuContent.getHeight();
            }
        }
        return menuHeight;
    }

    public SlideHelper getSlideHelper() {
        // Created lazily, so setSlideHelper(null) falls back to the no-op helper on next use.
        if (this.slideHelper == null) {
            this.slideHelper = new NoOpSlideHelper();
        }
        return this.slideHelper;
    }

    public void setSlideHelper(SlideHelper helper) {
        this.slideHelper = helper;
        this.overflowView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so it still reaches the overflow
                // view's own handling.
                return false;
            }
        });
    }
}
