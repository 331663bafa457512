package com.lansavik.baseui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.wp8.WpSimpleSwitch;

/**
 * A settings row: a title (attribute switcherTitle) and a switch. A tap on the row flips the
 * switch unless auto toggle is off; the switch itself can be made untouchable.
 */
public class CompoundSwitcher extends LinearLayout {

    private final TextView titleView;

    private final WpSimpleSwitch switchView;

    private boolean autoToggle = true;

    public CompoundSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);

        titleView = new TextView(context);
        titleView.setTextSize(18);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        switchView = new WpSimpleSwitch(context);
        addView(switchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.compound_switcher);
        titleView.setText(array.getString(R.styleable.compound_switcher_switcherTitle));
        array.recycle();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }

    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        switchView.setOnCheckedChangeListener(listener);
    }

    /**
     * Whether the switch itself answers touches.
     */
    public void setCheckEnable(boolean enable) {
        switchView.setTouchEnabled(enable);
        switchView.setClickable(enable);
    }

    /**
     * Whether a tap on the row flips the switch.
     */
    public void setAutoToggle(boolean autoToggle) {
        this.autoToggle = autoToggle;
    }

    @Override
    public boolean performClick() {
        if (autoToggle) {
            switchView.toggle();
        }
        return super.performClick();
    }
}
