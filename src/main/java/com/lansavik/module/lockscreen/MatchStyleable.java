package com.lansavik.module.lockscreen;

/**
 * The attributes of the match text view: its text, colour and size.
 */
public final class MatchStyleable {

    private MatchStyleable() {
    }

    public static final int[] match = R.styleable.match;
    public static final int match_text = R.styleable.match_text;
    public static final int match_textColor = R.styleable.match_textColor;
    public static final int match_textSize = R.styleable.match_textSize;
}
