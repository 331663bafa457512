/*
 * Shows a list of text choices as a vertical stack of rows, either expanded with every row visible
 * or collapsed to only the chosen row, and with more than four choices it picks through a
 * single-choice dialog instead. setItems must run first: it builds one row per item. Touches,
 * focus loss and state restore then all go through setSelection, which sets row visibility and the
 * open flag and then re-applies colours. While open, child rows receive touches and a row click
 * collapses the list onto that row; while collapsed, the spinner itself takes every touch. The
 * border is a GradientDrawable created on first use, whose stroke follows the accent or theme
 * colour.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.font.FontTextView;

public class WpSpinner2 extends LinearLayout implements Accentable, Themeable {

    /**
     * Row shown when collapsed and coloured as the choice; changed only by setItems and
     * setSelection, and read by the colour callbacks even before any rows exist.
     */
    private int selectedIndex;
    /**
     * Row padding in pixels from R.dimen.view_padding, applied to each row on all four sides while
     * the spinner's own padding is set to zero.
     */
    private int padding;
    /**
     * True while every row is shown; it decides whether applyAccentColor or applyThemeColor paints
     * the border.
     */
    private boolean open;
    private GradientDrawable borderDrawable;
    private boolean useDialog;

    /**
     * Parallel to values: index i of items is the row text for values[i], and indexOf maps a value
     * back to that index.
     */
    private CharSequence[] items;
    private CharSequence[] values;
    private OnItemSelectedListener listener;
    private CharSequence title;

    /**
     * Built on the first dialog-mode tap and set back to null by setItems, so the next tap builds
     * it from the new items.
     */
    private WpDialog dialog;

    public WpSpinner2(Context context) {
        this(context,  null);
    }

    public WpSpinner2(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);

        ColorUtils.applyTheme((Themeable) this);
        // Starts open; setItems later collapses it onto the selected row.
        open = true;

        padding = getResources().getDimensionPixelSize(R.dimen.view_padding);
        setPadding(0, 0, 0, 0);
    }

    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
    }

    /**
     * Rebuilds the rows and collapses onto the row whose value equals selectValue, or row 0 when
     * selectValue or values is null or nothing matches. selectValue must be a String or null
     * because it is cast.
     */
    public void setItems(CharSequence[] items, CharSequence[] values, CharSequence selectValue, OnItemSelectedListener listener) {
        removeAllViewsInLayout();
        // More than 4 items are picked from a dialog instead of the inline list
        useDialog = items.length > 4;
        this.items = items;
        this.values = values;
        this.listener = listener;
        dialog = null;
        this.selectedIndex = indexOf((String) selectValue);

        for (int i = 0; i < this.items.length; i++) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            FontTextView spinnerItem = new FontTextView(getContext());
            spinnerItem.setBackgroundColor(Color.TRANSPARENT);
            spinnerItem.setGravity(Gravity.LEFT | Gravity.BOTTOM);
            spinnerItem.setPadding(padding, padding, padding, padding);
            // Rows start hidden; the selectIndex call after the loop reveals only the selected
            // one.
            spinnerItem.setVisibility(View.GONE);
            spinnerItem.setText(this.items[i]);
            spinnerItem.setSingleLine(true);
            spinnerItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            spinnerItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item index is stored in the view id
                    int index = view.getId() >> 4;
                    // The listener runs before selectItem, so getSelectedIndex still returns the
                    // previous choice inside the callback.
                    if (WpSpinner2.this.listener != null) {
                        WpSpinner2.this.listener.onItemSelected(WpSpinner2.this, view, index);
                    }
                    selectItem(index);
                }
            });
            // The id holds the row index shifted left by four bits; row 3 gets id 48, and the
            // click handler recovers 48 >> 4 = 3.
            spinnerItem.setId(i << 4);
            addView(spinnerItem, params);
        }

        selectIndex(selectedIndex);
    }

    public boolean isOpen() {
        return open;
    }

    public void selectItem(int index) {
        // Ignored when there are no items or the index is negative.
        if (items.length < 1 || index > items.length || index < 0)
            return;
        selectIndex(index);
    }

    private void selectIndex(int index) {
        setSelection(index, false);
    }

    /**
     * Expands to every row while keeping index as the selection; used by the touch handler on
     * tap-up and on touches outside the bounds.
     */
    private void selectAndClose(int index) {
        setSelection(index, true);
        ColorUtils.applyTheme((Themeable) this);
        ColorUtils.applyAccent((Accentable) this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Colours are re-applied on attach so they match the current open and enabled state once
        // the view is in a window.
        ColorUtils.applyTheme((Themeable) this);
        ColorUtils.applyAccent((Accentable) this);
    }

    /**
     * When isOpen is true every row is shown. When it is false only the row at index is shown. The
     * open state is updated before the colours are applied.
     */
    private void setSelection(int index, boolean isOpen) {
        if (Logger.isDebugEnabled()) {
            Logger.get().debug(String.format("select[%d] and isOpen:%b ", index, isOpen));
            Thread.currentThread().getStackTrace();
        }
        // Returns before assigning anything for a negative index or before setItems has added
        // rows, so selectedIndex and open stay unchanged.
        if (index < 0 || getChildCount() < 1 || index > getChildCount()) {
            return;
        }
        if (Logger.isDebugEnabled()) {
            Logger.get().debug("ChildCount: " + getChildCount());
            Logger.get().debug("mIsOpen = " + open);
        }
        this.selectedIndex = index;
        if (isOpen) {
            setChildrenVisibility(View.VISIBLE);
        } else {
            setChildrenVisibility(View.GONE);
            TextView item = (TextView) getChildAt(index);
            item.setVisibility(View.VISIBLE);
        }
        open = isOpen;
        // Accent first, then theme: when open, accent colours the border and the selected text,
        // then theme recolours every row's text, so only the border keeps the accent; when
        // collapsed, accent does nothing and theme colours the border and the selected text.
        ColorUtils.applyAccent((Accentable) this);
        ColorUtils.applyTheme((Themeable) this);
    }

    private void setChildrenVisibility(int visibility) {
        int N = getChildCount();
        for (int i = 0; i < N; i++) {
            TextView item = (TextView) getChildAt(i);
            item.setVisibility(visibility);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void applyAccentColor(int accentColor) {
        // Acts only while open; getChildAt returns null before rows exist, hence the null check.
        if (isOpen()) {
            setBorderColor(accentColor);

            TextView textView = (TextView) getChildAt(selectedIndex);
            if (textView != null) {
                textView.setTextColor(accentColor);
            }
        }
    }

    @Override
    public void applyThemeColor(int themeColor) {
        // Collapsed: border and selected row text take the theme colour. Open: every row's text
        // does, and the border is left as it is.
        if (!isOpen()) {
            setBorderColor(themeColor);
            // textColor
            TextView textView = (TextView) getChildAt(selectedIndex);
            if (textView != null) {
                textView.setTextColor(themeColor);
            }
        } else {
            int N = getChildCount();
            for (int i = 0; i < N; i++) {
                TextView item = (TextView) getChildAt(i);
                item.setTextColor(themeColor);
            }
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // A disabled spinner draws through a layer at alpha 0x80, about half opacity.
        if (!isEnabled()) {
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0x80, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setBackground(Drawable drawable) {
        setBackgroundDrawable(drawable);
    }

    /**
     * Creates the transparent border background on first use, then sets its stroke width from
     * R.dimen.shape_stroke_width and its colour, at alpha 128 when the spinner is disabled.
     */
    private void setBorderColor(int strokeColor) {
        if (null == borderDrawable) {
            borderDrawable = new GradientDrawable();
            borderDrawable.setColor(Color.TRANSPARENT);
            setBackground(borderDrawable);
        }
        int width = getResources().getDimensionPixelOffset(R.dimen.shape_stroke_width);
        int color = isEnabled() ? strokeColor : ColorUtils.withAlpha(128, strokeColor);
        borderDrawable.setStroke(width, color);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismisses the dialog and drops the border, so the next setBorderColor builds and
        // installs a new one.
        if (null != dialog) {
            dialog.dismiss();
        }
        if (null != borderDrawable) {
            borderDrawable.setCallback(null);
            unscheduleDrawable(borderDrawable);
            borderDrawable = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Collapsed: every touch is intercepted so rows cannot be clicked and onTouchEvent handles
        // it. Open: the normal rule applies so row clicks reach the rows.
        return !isOpen() || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        boolean result;
        if (!isEnabled()) {
            result = super.onTouchEvent(event);
        } else {

            // ACTION_DOWN is consumed so that ACTION_UP is delivered. The dialog is built on the
            // first tap after setItems, with the items, title and selection current at that time.
            // Later taps reuse that same dialog until setItems is called again.
            if (useDialog) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    Logger.get().trace();
                    if(null == dialog) {
                        // A dialog choice notifies the listener with the spinner itself as the
                        // view, then collapses onto the chosen row.
                        DialogInterface.OnClickListener choiceListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int index) {
                                if (listener != null) {
                                  listener.onItemSelected(WpSpinner2.this, WpSpinner2.this, index);
                                }
                                setSelection(index, false);
                            }
                        };
                        dialog = new WpDialog.WpDialogBuilder(getContext())
                                .setTitle(title)
                                .setSingleChoiceItems(items, getSelectedIndex(), choiceListener)
                                .setCancelable(true)
                                .create();
                    }
                    dialog.show();
                    return true;
                }
            } else {

                // Inline mode: a down outside the bounds, or an outside event, expands with the
                // current selection and consumes the event.
                int x = (int) event.getX();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())) {
                    selectAndClose(selectedIndex);
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    selectAndClose(selectedIndex);
                    return true;
                }
                // Consuming the down makes the up arrive; tap-up expands every row through
                // selectAndClose, and a cancel only re-applies theme colours without changing
                // visibility.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        ColorUtils.applyAccent((Accentable) this);
                        open = true;
                        return true;
                    case MotionEvent.ACTION_UP: {
                        ColorUtils.applyTheme((Themeable) this);
                        selectAndClose(selectedIndex);
                        break;
                    }

                    case MotionEvent.ACTION_CANCEL:
                        ColorUtils.applyTheme((Themeable) this);
                        break;
                }
            }
            result = super.onTouchEvent(event);
        }
        return result;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Losing focus collapses the list onto the selected row.
        if (!gainFocus) {
            selectIndex(selectedIndex);
        }
    }

    /**
     * Searches from the end, so with duplicate values the last match wins: values {a, b, a} and
     * value a give 2. Returns 0 when value or values is null or nothing matches, so an unknown
     * value selects the first row.
     */
    public int indexOf(String value) {
        if (value != null && values != null) {
            for (int i = values.length - 1; i >= 0; i--) {
                if (values[i].equals(value)) {
                    return i;
                }
            }
        }
        return 0;
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState  = super.onSaveInstanceState();
        // Only the selected index is saved; the items, the open state and the dialog are not.
        SavedState savedState = new SavedState(superState);
        savedState.selectedIndex = getSelectedIndex();
        return savedState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // state must come from onSaveInstanceState because it is cast. Rows are not rebuilt here,
        // so the index takes effect only if setItems has already run.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        setSelection(savedState.selectedIndex, false);
        requestLayout();
    }

    /**
     * Parcelable holder that adds the selected index to the view's base state.
     */
    static class SavedState extends BaseSavedState {

        int selectedIndex;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            // Read as a boxed value to mirror writeValue; reads must stay in the same order as the
            // writes in writeToParcel.
            selectedIndex = (Integer) in.readValue(null);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeValue(selectedIndex);
        }

        @Override
        public String toString() {
            return "CompoundButton.SavedState{"
                    + Integer.toHexString(System.identityHashCode(this))
                    + " checked=" + selectedIndex
                    + "}";
        }

        /**
         * Static factory the framework uses to recreate SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator()
        {

            @Override
            public WpSpinner2.SavedState createFromParcel(Parcel in)
            {
                return new WpSpinner2.SavedState(in);
            }

            @Override
            public  WpSpinner2.SavedState[] newArray(int size)
            {
                return new WpSpinner2.SavedState[size];
            }
        };
    }

    /**
     * Called on a row click or a dialog choice; view is the clicked row, or the spinner itself for
     * a dialog choice.
     */
    public interface OnItemSelectedListener {

        void onItemSelected(WpSpinner2 spinner, View view, int selectedIndex);
    }

}
