package com.lansavik.module.launcher;

/** A label of a guide page: its text, width and place on the guide panel, in pixels. */
class GuideCellInfo {
    final int width;
    final int left;
    final int top;
    final CharSequence text;

    GuideCellInfo(int width, int left, int top, CharSequence text) {
        this.width = width;
        this.left = left;
        this.top = top;
        this.text = text;
    }
}
