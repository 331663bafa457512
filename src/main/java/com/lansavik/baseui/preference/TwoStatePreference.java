package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.lansavik.baseui.preference.adapter.PreferenceAdapter;

/**
 * A preference that is on or off, stored as a boolean under its key. A click on the row flips it;
 * dependents are enabled while it is on.
 */
public abstract class TwoStatePreference extends Preference {

    protected boolean checked;

    public TwoStatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked) {
            this.checked = checked;
            persistBoolean(checked);
            notifyDependencyChanged(shouldDisableDependents());
            notifyChanged();
        }
    }

    @Override
    protected void onClick() {
        boolean newValue = !checked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    public boolean shouldDisableDependents() {
        return !checked || super.shouldDisableDependents();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setChecked(restoreValue ? getPersistedBoolean(checked) : (Boolean) defaultValue);
    }

    /**
     * Shows the state on the widget and lets the widget follow the preference's enabled state.
     */
    protected void syncWidget(View view) {
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        view.setEnabled(isEnabled());
    }

    /**
     * Marks the whole row as activated while on, for state-list backgrounds.
     */
    protected void syncHolder(ViewHolder holder) {
        holder.itemView.setActivated(checked);
    }

    @Override
    PreferenceAdapter.PreferenceBinder.Binding.BindCallback createPropertyAdapter() {
        return new PreferenceAdapter.PreferenceBinder.Binding.BindCallback() {
            @Override
            public void onPreferenceChanged(Preference preference, Object value) {
            }

            @Override
            public void setValue(Preference preference, Object value) {
                ((TwoStatePreference) preference).setChecked((Boolean) value);
            }

            @Override
            public Object convertValue(Object value) {
                return value instanceof Boolean ? value : Boolean.valueOf(String.valueOf(value));
            }
        };
    }
}
