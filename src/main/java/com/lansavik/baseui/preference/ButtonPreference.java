/*
 * A preference row that shows a label on a button view. The label is read from the android:text
 * attribute at construction and kept in one field. Each bind copies it onto the view with id
 * button, and setText replaces it and asks for a rebind.
 */
package com.lansavik.baseui.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lansavik.baseui.R;

/**
 * Button preference
 */
public class ButtonPreference extends Preference {

    /**
     * Label for the button; stays null when the XML gives no android:text.
     */
    private CharSequence text;

    public ButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.buttonPreferenceStyle);
    }

    public ButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Values come from the XML attributes first, then the theme style attribute, then the
        // WP8_Preference fallback style.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Preference, defStyleAttr, R.style.WP8_Preference);
        text = a.getString(R.styleable.Preference_android_text);
        a.recycle();
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder) {
        super.onBindViewHolder(holder);

        // The bound layout must contain a TextView with id button, since the result is cast and
        // used directly.
        TextView btn = (TextView) holder.findViewById(R.id.button);
        btn.setText(text);
    }

    /**
     * 设置文本
     * @param text 文本
     */
    public void setText(CharSequence text) {
        // TextUtils.equals treats two nulls as equal, so repeating the current label skips
        // notifyChanged and the rebind it triggers.
        if(!TextUtils.equals(this.text, text)) {
            this.text = text;
            notifyChanged();
        }
    }
}
