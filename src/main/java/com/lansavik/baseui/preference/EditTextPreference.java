/*
 * A preference whose row holds an EditText for editing a string value. Binding shows the current
 * text in the field and registers this preference as the field's TextWatcher. Each change then
 * comes back through afterTextChanged, which keeps the text, asks the change listener and persists
 * accepted edits. The field's tag records which watcher it carries, so a recycled row sheds the
 * previous preference's watcher before taking this one. A non-persistent preference keeps its text
 * in a SavedState parcel instead, and onSetInitialValue loads the text from stored preferences or
 * from the given default.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.lansavik.baseui.R;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;

public class EditTextPreference extends Preference implements TextWatcher {


    /**
     * Current value of the field: the last text seen in afterTextChanged, kept even when the
     * change listener rejected it, and null until a value is set.
     */
    private CharSequence text;

    public EditTextPreference(Context context, AttributeSet attrs) {
        // Attributes resolve through the editTextPreferenceStyle theme attribute before the base
        // default style.
        this(context, attrs, R.attr.editTextPreferenceStyle);
    }

    public EditTextPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Left empty, so the base title and summary sizing from applyTitleStyle is not applied to this
     * row.
     */
    @Override
    protected void onBindView(View view) {


    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);
        // The row layout must contain an EditText with id text; a missing view or another view
        // type fails here.
        EditText editText = (EditText) holder.findViewById(R.id.text);
        // The tag under R.id.text holds the watcher last attached to this view; a recycled view
        // may still carry another preference's watcher, which would otherwise also receive these
        // edits.
        Object previous = editText.getTag(R.id.text);
        if (previous instanceof TextWatcher)
            editText.removeTextChangedListener((TextWatcher) previous);
        editText.setTag(R.id.text, this);
        // The watcher is attached before setText, so setText itself runs afterTextChanged and
        // reports the current text to callChangeListener. A rebind after a stored edit leaves the
        // field, and its cursor, as the user typed it.
        editText.addTextChangedListener(this);
        // TextUtils.equals compares content, so a null text against an empty field counts as
        // different and calls setText(null), which shows an empty field.
        if (!TextUtils.equals(editText.getText(), text))
            editText.setText(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The new text is kept whatever callChangeListener returns; an accepted edit is stored,
        // which hands it on to the screen's adapter and its listener.
        boolean edited = !TextUtils.equals(text, s);
        // Stored as a String, which the cast on the next line relies on.
        text = s.toString();
        if (callChangeListener(text) && edited)
            persistString((String) text);
    }

    @NonNull
    @Override
    PreferenceAdapter.PreferenceBinder.Binding.BindCallback createPropertyAdapter() {
        // Lets the adapter write a value straight into text through EditValueHandler.
        return new EditValueHandler();
    }



    @Override
    protected Parcelable onSaveInstanceState() {
        // The base call must run here so the stateSaved check in saveHierarchyState passes.
        Parcelable superState = super.onSaveInstanceState();

        // A persistent value already lives in shared preferences, so only the base state is
        // returned.
        if (isPersistent()) {
            return superState;
        }

        SavedState myState = new SavedState(superState);
        myState.text = text;
        return myState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState myState = (SavedState) state;
        // The base restore runs first; it sets stateSaved and accepts only the empty base state.
        super.onRestoreInstanceState(myState.getSuperState());
        text = myState.text;
        // Notifies the observer so the row is bound again and shows the restored text.
        notifyChanged();
    }


    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        // When restoring, the stored string is read with the current text as fallback; otherwise
        // the default is cast, so it must be a String or null.
        text = restoreValue ? getPersistedString((String) text) : (String) defaultValue;
    }

    /**
     * Binding callback that assigns an incoming value directly to text, without persisting it or
     * notifying the observer.
     */
    protected class EditValueHandler implements PreferenceAdapter.PreferenceBinder.Binding.BindCallback {
        @Override
        public void onPreferenceChanged(Preference preference, Object value) {

        }

        @Override
        public void setValue(Preference preference, Object value) {
            ((EditTextPreference) preference).text = (CharSequence) value;
        }

        @Override
        public Object convertValue(Object value) {
            return value;
        }
    }

    /**
     * Carries the text after the base state; the parcel constructor reads fields in the same order
     * writeToParcel writes them.
     */
    private static class SavedState extends BaseSavedState {
        CharSequence text;

        public SavedState(Parcel source) {
            super(source);
            text = source.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(text == null ? null : text.toString());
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
