/*
 * Reads size, color and text from the match styleable attributes. When the text is non-empty, it
 * passes them to setTextColor, setTextSize and initText and then calls show(). setText replaces
 * the text and reapplies the same style.
 */
package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.lansavik.module.lockscreen.MatchStyleable;

public class MatchTextView extends MatchView {
    float textSize;
    int textColor;
    String text;
    public MatchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(attrs);
    }

    public MatchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(attrs);
    }

    void loadAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, MatchStyleable.match);

        // When the attribute is absent, the defaults are 25 and white. getDimension returns a
        // declared dimension already converted to pixels, while the default of 25 is used as is.
        textSize = ta.getDimension(MatchStyleable.match_textSize, 25);
        textColor = ta.getColor(MatchStyleable.match_textColor, Color.WHITE);
        text = ta.getString(MatchStyleable.match_text);
        // Recycling before applyStyle is fine because every value needed was already copied into
        // fields.
        ta.recycle();
        applyStyle();
    }

    void applyStyle() {
        setBackgroundColor(Color.TRANSPARENT);
        // With null or empty text, only the transparent background is applied; none of the text
        // setters and not show() run.
        if (!TextUtils.isEmpty(text)) {
            setTextColor(textColor);
            setTextSize(textSize);
            initText(text);
            show();
        }
    }

    public void setText(String text) {
        this.text = text;
        applyStyle();
    }

}
