/*
 * Marks a range of Spannable text as a link. A tap on that range calls onClick, which passes this
 * span's fixed id to its listener, so one listener can serve several links and tell them apart.
 */
package com.lansavik.baseui.view.wp8;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lansavik.baseui.view.theme.ColorUtils;

/**
 * A link inside a text that reports its id when tapped; drawn underlined in the accent color.
 */
public class ClickableSpanLink extends ClickableSpan {

    private final int id;

    private OnSpanClickListener listener;

    public ClickableSpanLink(int id) {
        this.id = id;
    }

    public void setOnSpanClickListener(OnSpanClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) {
            listener.onSpanClick(widget, id);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The accent is read each time the text is drawn, so a theme change shows at the next
        // redraw.
        ds.setColor(ColorUtils.getInstance().getAccentColor());
        ds.setUnderlineText(true);
    }

    public interface OnSpanClickListener {
        void onSpanClick(View view, int id);
    }
}
