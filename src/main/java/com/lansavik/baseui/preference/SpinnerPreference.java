/*
 * A preference that offers a fixed choice through a WpSpinner2: entries are the labels shown and
 * entryValues the values stored, read from XML along with a dependencyCondition string. Binding
 * passes both arrays and the current value to the spinner and registers this preference as its
 * selection listener. A selection is offered to the change listener, then stored by setValueIndex,
 * which persists it and notifies dependents and the observer. Dependents stay enabled only while
 * the value equals dependencyCondition and this preference is itself enabled, and a non-persistent
 * value travels in a SavedState parcel.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.wp8.WpSpinner2;

public class SpinnerPreference extends Preference implements WpSpinner2.OnItemSelectedListener {

    /**
     * android:entries-选项用来展示给用户选择的文字字符串.
     */
    private CharSequence[] entries;
    /**
     * android:entryValues-各选项对应保存的值.
     */
    private CharSequence[] entryValues;

    /**
     * 当前的设置值
     */
    private CharSequence value;
    /**
     * Value that keeps dependents enabled. When dependencyCondition is absent it is null, so any
     * non-null value disables them.
     */
    private CharSequence dependencyValue;

    /**
     * Spinner of the most recent bind; replaced on each bind.
     */
    private WpSpinner2 spinner;


    public SpinnerPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.spinnerPreferenceStyle);
    }

    public SpinnerPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read without a default style, so these arrays come only from the XML attributes.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SpinnerPreference, 0, 0);

        entries = array.getTextArray(R.styleable.SpinnerPreference_android_entries);
        entryValues = array.getTextArray(R.styleable.SpinnerPreference_android_entryValues);
        dependencyValue = array.getString(R.styleable.SpinnerPreference_dependencyCondition);

        array.recycle();
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row layout must contain a WpSpinner2 with id spinner01, or the calls below fail.
        spinner = (WpSpinner2) holder.findViewById(R.id.spinner01);
        spinner.setTitle(getTitle());
        // Without a value, the first entry value is shown; only the field is set here, with
        // nothing persisted or notified. Null or empty entryValues throw at this line.
        value = this.value == null ? (String) entryValues[0] : value;
        spinner.setItems(entries,entryValues, value, this);
    }

    @Override
    public boolean shouldDisableDependents() {
        // For example, dependencyCondition "on" with value "off" gives true, so dependents are
        // disabled even though this preference is enabled.
        return !TextUtils.equals(dependencyValue, value) || super.shouldDisableDependents();
    }


    /**
     * 找到相对应的序号
     */
    public int findIndexOfValue(CharSequence value) {
        // Scans from the end, so with duplicate values the last index wins; a null value, missing
        // array or unknown value gives -1.
        if (value != null && entryValues != null) {
            for (int i = entryValues.length - 1; i >= 0; i--) {
                if (entryValues[i].equals(value)) {
                    return i;
                }
            }
        }
        return -1;
    }

    public CharSequence getValue() {
        return value;
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        // The default is read as a string.
        return array.getString(index);
    }


    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not exactly this SavedState goes to the base, which accepts only empty
        // or null state.
        if (state == null || !state.getClass().equals(SavedState.class)) {

            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // State is saved only for non-persistent preferences, so the persist inside setValue
        // writes nothing here.
        setValue(myState.value);
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        if (isPersistent()) {
            return superState;
        }

        SavedState myState = new SavedState(superState);
        myState.value = getValue();
        return myState;
    }


    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored string is read with the current value as fallback; otherwise
        // the default must be a String or null.
        setValue(restoreValue ? getPersistedString((String) value) : (String) defaultValue);
    }


    /**
     * 设置选项
     */
    public void setEntries(CharSequence[] entries) {
        // Takes effect at the next bind; no notification is sent.
        this.entries = entries;
    }

    /**
     * 设置选项值
     */
    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues;
    }

    /**
     * Persists but does not notify; setValueIndex adds the dependent and observer notifications.
     */
    public void setValue(CharSequence value) {
        this.value = value;
        persistString((String) value);
    }


    public void setValueIndex(int index) {
        // Indexes outside the array, such as the -1 from findIndexOfValue for an unknown value,
        // are ignored.
        if (entryValues != null && (index >= 0 && index < entryValues.length)) {
            setValue(entryValues[index].toString());
            notifyDependencyChanged(shouldDisableDependents());
            notifyChanged();
        }
    }

    @Override
    public void onItemSelected(WpSpinner2 spinner, View view, int position) {
        // The position indexes entryValues directly; a rejecting listener leaves value unchanged.
        if (callChangeListener(entryValues[position].toString())) {
            setValueIndex(position);
        }
    }




    @NonNull
    @Override
    PreferenceAdapter.PreferenceBinder.Binding.BindCallback createPropertyAdapter() {
        return new SpinnerValueHandler();
    }


    /**
     * Maps an incoming value to its index and applies it; unknown values are ignored, and
     * exceptions such as a failed cast are logged with the preference key.
     */
    protected static class SpinnerValueHandler implements PreferenceAdapter.PreferenceBinder.Binding.BindCallback {
        public SpinnerValueHandler() {
        }

        @Override
        public void onPreferenceChanged(Preference preference, Object value) {
        }

        @Override
        public void setValue(Preference preference, Object value) {
            try {
                SpinnerPreference preferenceInstance = (SpinnerPreference) preference;
                preferenceInstance.setValueIndex(preferenceInstance.findIndexOfValue((CharSequence)value));
            } catch (Exception e) {
                Logger.getInstance().error(preference.getKey() + " 出错了！！" + e);
            }
        }

        @Override
        public Object convertValue(Object value) {
            return value;
        }

    }


    /**
     * Carries the value after the base state in the same order it is written, and logs the value
     * at debug level when read.
     */
    private static class SavedState extends BaseSavedState {
        CharSequence value;

        public SavedState(Parcel source) {
            super(source);
            value = source.readString();
            Logger.getInstance().debug(value);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(value == null ? null : value.toString());
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

}
