package com.lansavik.baseui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;

import com.lansavik.baseui.view.wp8.ClickableSpanLink;

/**
 * Builds the styled texts of the preference rows.
 */
public final class SpanUtils {

    /** Drawn in the summary's color to preview it. */
    private static final String COLOR_BLOCK = "\u25A0";

    private SpanUtils() {
    }

    /**
     * Turns the {@code <a href="id">text</a>} links of a text into links that report their id
     * (a href that is not a number reports the link's position, counted from 1).
     */
    public static Spannable createLinkSpan(CharSequence text, ClickableSpanLink.OnSpanClickListener listener) {
        String source = text.toString();
        if (source.indexOf('<') < 0) {
            return new SpannableString(text);
        }
        Spanned html = Html.fromHtml(source);
        SpannableStringBuilder builder = new SpannableStringBuilder(html);
        URLSpan[] urls = builder.getSpans(0, builder.length(), URLSpan.class);
        for (int i = 0; i < urls.length; i++) {
            URLSpan url = urls[i];
            int id;
            try {
                id = Integer.parseInt(url.getURL().trim());
            } catch (NumberFormatException e) {
                id = i + 1;
            }
            ClickableSpanLink link = new ClickableSpanLink(id);
            link.setOnSpanClickListener(listener);
            int start = builder.getSpanStart(url);
            int end = builder.getSpanEnd(url);
            builder.removeSpan(url);
            builder.setSpan(link, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * A color summary of the form ":#AARRGGBB name": the leading ':' becomes a block drawn in that
     * color. Other text is returned unstyled.
     */
    public static Spannable toSpannable(Context context, String content) {
        if (content == null || !content.startsWith(":")) {
            return new SpannableString(content == null ? "" : content);
        }
        int end = content.indexOf(' ');
        String colorText = end < 0 ? content.substring(1) : content.substring(1, end);
        SpannableString span = new SpannableString(COLOR_BLOCK + content.substring(1));
        if (!TextUtils.isEmpty(colorText)) {
            try {
                int color = Color.parseColor(colorText.startsWith("#") ? colorText : "#" + colorText);
                span.setSpan(new ForegroundColorSpan(color), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException e) {
                // Not a color: the block keeps the text color
            }
        }
        return span;
    }
}
