/*
 * A two-state preference drawn as a checkbox. On each bind it copies the inherited checked flag
 * into the view with id checkbox, then lets syncWidget and syncHolder update the widget and the
 * row. The legacy onBindView is empty, so binding runs only through the view holder.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.lansavik.baseui.R;

/**
 * 一个复选框的实现
 */
public class CheckBoxPreference extends TwoStatePreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.checkBoxPreferenceStyle);
    }

    public CheckBoxPreference(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);

        View checkboxView = holder.findViewById(R.id.checkbox);
        // A missing or non-Checkable view just skips the widget update; syncHolder still runs for
        // the row.
        if (checkboxView != null && checkboxView instanceof Checkable) {
            ((Checkable) checkboxView).setChecked(checked);
            syncWidget(checkboxView);
        }

        syncHolder(holder);
    }

    @Override
    protected void onBindView(View view) {
    }
}
