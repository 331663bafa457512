/*
 * A vertical drop-down list built from TextViews. Closed, only the selected item is visible, and
 * the stroke and its text use the tint. Open, every item is visible, and the stroke and selected
 * text take the accent. selectChild is the one place that sets the selection and the open flag and
 * shows or hides items; collapse and expand are its closed and open forms. Item clicks, touches
 * outside the list and focus loss all route through them. Colors are reapplied through ColorUtils
 * after each change, because applyAccent and applyTint depend on the open flag.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.common.log.Logger;

public class WpSpinner extends LinearLayout implements Accentable, Themeable {

    /**
     * Item padding taken from the view_padding dimension; the layout's own padding is set to zero.
     */
    private int padding;
    private GradientDrawable background;
    private boolean open;
    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private int selectedIndex;
    /**
     * Id of the selected item, which the color methods use to find its TextView.
     */
    private int selectedChildId;


    public WpSpinner(Context context) {
        this(context, null);
    }

    public WpSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
        ColorUtils.applyTint(this);
        open = false;
        padding = getResources().getDimensionPixelSize(R.dimen.view_padding);
        setPadding(0, 0, 0, 0);

        if (Build.VERSION.SDK_INT > 10) {
        }
        displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    /**
     * Replaces the items with one TextView per label (tagged with its value). Tapping an item of
     * the open list selects it, closes the list and reports the item's index.
     */
    public void setOptions(int[] values, String[] labels, final OnOptionSelectedListener listener) {
        removeAllViews();
        for (int i = 0; i < labels.length; i++) {
            TextView item = new TextView(getContext());
            // generateViewId (API 17 and later) gives each item an id that is unique in the app,
            // and selectedChildId records these ids.
            item.setId(View.generateViewId());
            item.setText(labels[i]);
            // The tag is the matching value, or the index i when values is null or shorter than
            // labels.
            item.setTag(values != null && i < values.length ? values[i] : i);
            item.setTextSize(18);
            item.setPadding(padding, padding, padding, padding);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapse(index);
                    if (listener != null) {
                        listener.onOptionSelected(WpSpinner.this, v, index);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // A new option list always starts closed, on its first item.
        collapse(0);
    }

    /**
     * Shows the item at the index as selected, with the list closed.
     */
    public void setShow(int index) {
        collapse(index);
    }

    public boolean isOpen() {
        return open;
    }

    private void collapse(int index) {
        selectChild(index, false);
    }

    private void expand(int index) {
            selectChild(index, true);
            ColorUtils.applyTint(this);
            ColorUtils.applyAccent(this);

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ColorUtils.applyTint(this);
        ColorUtils.applyAccent(this);
    }

    private void selectChild(int index, boolean isOpen) {
        if (Logger.isDebug())
            Logger.getDefault().debug(String.format("select[%d] and isOpen:%b ", index, isOpen));
        // An out-of-range index or an empty list is ignored, so the selection and the open state
        // stay unchanged.
        if (index < 0 || getChildCount() < 1 || index >= getChildCount())
            return;
        selectedChildId = getChildAt(index).getId();
        selectedIndex = index;
        open = isOpen;
        if (open) {
            setChildrenVisibility(VISIBLE);
            View lastChild = getChildAt(getChildCount() - 1);
            int[] location = new int[2];
            lastChild.getLocationInWindow(location);
        } else {
            // Closed: every item is hidden, and only the selected one is shown again.
            setChildrenVisibility(GONE);
            getChildAt(index).setVisibility(View.VISIBLE);
        }
        ColorUtils.applyAccent(this);
        ColorUtils.applyTint(this);

    }

    private void setChildrenVisibility(int visibility) {
        int count = getChildCount();
        for (int i = 0; i < count; i++)
            ((TextView) this.getChildAt(i)).setVisibility(visibility);

    }

    public int getSelectedChildID() {
        return selectedChildId;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void applyAccent(int accent) {
        // When open, the accent goes to the stroke and to the selected item's text; when closed,
        // this method changes nothing.
        if (isOpen()) {
            applyStroke(accent);
            TextView txt = (TextView) findViewById(selectedChildId);
            if (txt != null)
                txt.setTextColor(accent);
        }
    }

    @Override
    public void applyTint(int tint) {
        // Closed: the stroke and the selected text take the tint. Open: every item's text takes
        // the tint, and the stroke is left to applyAccent.
        if (!isOpen()) {
            applyStroke(tint);
            TextView txt = (TextView) findViewById(selectedChildId);
            if (txt != null)
                txt.setTextColor(tint);
        } else {
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                TextView txt = (TextView) getChildAt(i);
                txt.setTextColor(tint);
            }
        }
    }


    @SuppressWarnings("deprecation")
    @Override
    public void setBackground(Drawable background) {
        setBackgroundDrawable(background);
    }

    /**
     * The background is created once as a transparent GradientDrawable; after that only its stroke
     * changes.
     */
    private void applyStroke(int accent) {
        if (background == null) {
            background = new GradientDrawable();
            background.setColor(Color.TRANSPARENT);
            setBackground(background);
        }
        int width = getResources().getDimensionPixelOffset(
                R.dimen.shape_stroke_width);
        background.setStroke(width, accent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the background clears its callback to this view, and applyStroke builds a new
        // one when colors are applied again.
        if (background != null) {
            background.setCallback(null);
            unscheduleDrawable(background);
            background = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While closed, every touch is intercepted, so the tap that opens the list reaches
        // onTouchEvent and not an item. While open, the default ViewGroup decision applies and
        // items get their clicks.
        return !isOpen() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // A press outside the view's bounds, or an ACTION_OUTSIDE event, closes the list on the
        // current selection.
        if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
            collapse(selectedIndex);
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            collapse(selectedIndex);
            return true;

        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // ACTION_DOWN marks the list open and shows the accent at once, but the items
                    // only become visible on ACTION_UP through expand.
                    open = true;
                    ColorUtils.applyAccent(this);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    ColorUtils.applyTint(this);
                    expand(selectedIndex);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    collapse(selectedIndex);
                    ColorUtils.applyTint(this);
                    break;
            }
        }
        return super.onTouchEvent(event);
    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (Logger.isDebug()) {
            Logger.getAlternate().debug("onFocusChanged" + gainFocus);
        }
        // Losing focus closes the list on the current selection.
        if (!gainFocus) {
            collapse(selectedIndex);
        }
    }

}
