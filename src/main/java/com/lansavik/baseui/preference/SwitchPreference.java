/*
 * Two-state preference shown with a switch widget and optional on and off text. Each bind detaches
 * the switch's listener, copies the stored checked state into the widget, syncs it, then
 * reattaches the listener, so bind-time updates are not mistaken for user toggles. User toggles go
 * through CheckedListener, which stores the new state only when the change listener accepts it.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;

import com.lansavik.baseui.R;

public class SwitchPreference extends TwoStatePreference {

    private CharSequence textOn;

    private CharSequence textOff;

    private final CheckedListener listener = new CheckedListener();

    public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The WP8_PreferenceSwitch style supplies values that neither the XML attributes nor the
        // theme style provide.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwitchPreference,
                defStyle, R.style.WP8_PreferenceSwitch);

        // getString returns null for text that is not defined.
        textOn = a.getString(R.styleable.SwitchPreference_android_switchTextOn);
        textOff = a.getString(R.styleable.SwitchPreference_android_switchTextOff);
		
        a.recycle();
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.switchPreferenceStyle);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);

        View view = holder.findViewById(R.id.switchWidget);
        // A missing or non-Checkable widget is skipped; only a CompoundButton can take the
        // listener, so other Checkable views are just updated.
        if (view != null && (view instanceof Checkable)) {
            final CompoundButton compoundButton = view instanceof CompoundButton ? (CompoundButton) view : null;
            if (compoundButton != null) {
                compoundButton.setOnCheckedChangeListener(null);
            }

            ((Checkable) view).setChecked(checked);
            syncWidget(view);
            if (compoundButton != null) {
                compoundButton.setOnCheckedChangeListener(listener);
            }
        }

        syncHolder(holder);
    }

    private class CheckedListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Revert the switch when the change listener rejects the new value
            if (!callChangeListener(Boolean.valueOf(isChecked))) {
                buttonView.setChecked(!isChecked);
            } else {
                // Stores the accepted state on the preference.
                setChecked(isChecked);
            }
        }
    }

}
