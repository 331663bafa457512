package com.lansavik.baseui.view.menu.internal;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.menu.MenuView;
import com.lansavik.baseui.view.menu.SlideHelper;

/**
 * The root of a screen with a WP menu: the content, and the menu view at the bottom. While
 * collapsed only the menu's bar shows; expanded, the whole menu (with its list) slides up over
 * the content. A tap on the bar's overflow area toggles between the two, a tap on the content
 * collapses an expanded menu.
 */
public class BottomMenuLayout extends FrameLayout implements SlideHelper {

    /** What the layout asks of its menu view. */
    public interface Callback {
        int getMenuHeight();

        boolean isPointInOverflow(int x, int y);
    }

    private final WpMenuViewImpl menuView;
    private View content;
    private boolean expanded;
    private boolean shown = true;
    private boolean dragEnabled;
    private boolean overflowDown;

    public BottomMenuLayout(Context context) {
        super(context);
        setId(R.id.wp_rootView);
        menuView = new WpMenuViewImpl(context, null);
        menuView.setOrientation(WpMenuViewImpl.VERTICAL);
        menuView.setSlideHelper(this);
        addView(menuView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.BOTTOM));
    }

    public MenuView getMenuView() {
        return menuView;
    }

    public void setContent(View view) {
        if (content != null)
            removeView(content);
        content = view;
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateContentMargin();
    }

    public View getContent() {
        return content;
    }

    /** The content ends where the collapsed bar begins. */
    private void updateContentMargin() {
        if (content == null)
            return;
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        int margin = shown && menuView.getVisibility() == VISIBLE ? menuView.getMenuHeight() : 0;
        if (lp.bottomMargin != margin) {
            lp.bottomMargin = margin;
            content.setLayoutParams(lp);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applySlide();
        updateContentMargin();
    }

    private void applySlide() {
        float offset = expanded ? 0 : Math.max(0, menuView.getHeight() - menuView.getMenuHeight());
        menuView.setTranslationY(offset);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!shown || menuView.getVisibility() != VISIBLE)
            return false;
        int x = (int) ev.getX();
        int y = (int) (ev.getY() - menuView.getTranslationY());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                overflowDown = dragEnabled && menuView.isPointInOverflow(x, y);
                if (expanded && ev.getY() < menuView.getTop() + menuView.getTranslationY()) {
                    // A tap on the content while expanded only closes the menu.
                    collapse();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (overflowDown && menuView.isPointInOverflow(x, y)) {
                    overflowDown = false;
                    if (expanded)
                        collapse();
                    else
                        expand();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                overflowDown = false;
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return expanded || super.onTouchEvent(event);
    }

    @Override
    public void expand() {
        if (!shown || menuView.getVisibility() != VISIBLE)
            return;
        expanded = true;
        applySlide();
    }

    @Override
    public void collapse() {
        expanded = false;
        applySlide();
    }

    @Override
    public void show() {
        shown = true;
        menuView.setVisibility(VISIBLE);
        updateContentMargin();
    }

    @Override
    public void hide() {
        shown = false;
        expanded = false;
        menuView.setVisibility(GONE);
        updateContentMargin();
    }

    /** Shows the menu view only when it has items, and only if it was not hidden by the app. */
    public void setMenuPresent(boolean present) {
        menuView.setVisibility(present && shown ? VISIBLE : GONE);
        if (!present)
            expanded = false;
        requestLayout();
    }

    @Override
    public void setDragEnable(boolean enable) {
        dragEnabled = enable;
    }

    @Override
    public void reset() {
        collapse();
        requestLayout();
    }

    @Override
    public boolean isOpen() {
        return expanded;
    }
}
