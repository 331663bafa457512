/*
 * Holds an integer progress kept within 0 to max and shows it on a SeekBar. Each bind copies max
 * and progress into the bar and makes this object its listener, but only onStopTrackingTouch
 * commits a user change, after the change listener accepts it. Accepted values are persisted with
 * persistInt, and instance state carries progress and max only when the preference is not
 * persistent. The binding callback returned by createPropertyAdapter sets progress from a boxed
 * Integer, so the same clamping applies there.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.R;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;

public class SeekBarPreference extends Preference
        implements SeekBar.OnSeekBarChangeListener {

    private int progress;

    /**
     * Starts at 0, so if android:max is absent every progress value is clamped to 0.
     */
    private int max;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekBarPreferenceStyle);
    }

    public SeekBarPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.SeekBarPreference, defStyle, 0);

        // With no android:max attribute the current max of 0 is passed back, which matches and so
        // triggers no notifyChanged.
        setMax(array.getInt(R.styleable.SeekBarPreference_android_max, max));

        array.recycle();
    }

    @Override
    protected void onBindView(View view) {
        applyTitleStyle(view, true);
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);

        SeekBar seekBar = (SeekBar) holder.findViewById(R.id.seekbar);
        seekBar.setOnSeekBarChangeListener(this);
        // Max is set before progress because the SeekBar limits progress to its current max; the
        // listener is already attached, but onProgressChanged does nothing, so these calls have no
        // effect on this preference.
        seekBar.setMax(max);

        if (Logger.isLoggable()) Logger.get().log("max=" + max);

        seekBar.setProgress(progress);
        seekBar.setEnabled(isEnabled());
    }

    /**
     * Reads the default as an int, falling back to 0; subclasses can override this to parse it
     * differently.
     */
    protected Integer readDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return readDefaultValue(a, index);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        super.onRestoreInstanceState(myState.getSuperState());
        // Restored values are assigned directly, without clamping or persisting, and notifyChanged
        // rebinds the view with them.
        progress = myState.progress;
        max = myState.max;
        notifyChanged();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // A persistent preference gets its progress back from storage, so only the superclass
        // state is kept.
        if (isPersistent()) {
            // No need to save instance state since it's persistent
            return superState;
        }

        final SavedState myState = new SavedState(superState);
        myState.progress = progress;
        myState.max = max;
        return myState;
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
         // When restoring, the persisted int is read with the current progress as the fallback;
         // otherwise the default from onGetDefaultValue is used. Either way it passes through the
         // clamp in setProgressInternal.
         setProgress(restoreValue ? getPersistedInt(progress) : (Integer) defaultValue);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Committing only when the drag ends means intermediate positions are never persisted; if
        // the listener rejects the value, progress stays as it was and the bar is not reset here.
        int newProgress = seekBar.getProgress();

        // 实现双向绑定
        if (callChangeListener(Integer.valueOf(newProgress))) {
            setProgressInternal(newProgress, true);
        }
    }

    public void setMax(int max) {
        // Changing max does not re-clamp the current progress.
        if (max != this.max) {
            this.max = max;
            notifyChanged();
        }
    }

    public void setProgress(int progress) {
        setProgressInternal(progress, true);
    }

    private void setProgressInternal(int progress, boolean notifyChanged) {
        // Clamps to the range 0 to max: with max 100, 150 becomes 100 and -5 becomes 0. Nothing is
        // persisted or notified unless the clamped value differs from the stored one.
        if (progress > max) progress = max;

        if (progress < 0) progress = 0;

        if (progress != this.progress) {
            this.progress = progress;
            persistInt(progress);
            if (notifyChanged) {
                notifyChanged();
            }
        }
    }

    @Override
    @NonNull
    PreferenceAdapter.PreferenceBinder.Binding.BindCallback createPropertyAdapter() {
        return new SeekBarValueAccessor();
    }

    /**
     * setValue unboxes the value into setProgress; convertValue returns it unchanged.
     */
    protected static class SeekBarValueAccessor implements PreferenceAdapter.PreferenceBinder.Binding.BindCallback {
        @Override
        public void onPreferenceChanged(Preference preference, Object value) {

        }

        @Override
        public void setValue(Preference preference, Object value) {
            ((SeekBarPreference) preference).setProgress(((Integer) value));
        }

        @Override
        public Object convertValue(Object boxedValue) {
            return boxedValue;
        }
    }

    /**
     * Written as progress then max; the Parcel constructor reads them in that same order.
     */
    private static class SavedState extends BaseSavedState {

        int progress;

        int max;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            progress = source.readInt();
            max = source.readInt();
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(progress);
            dest.writeInt(max);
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
