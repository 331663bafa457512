package com.lansavik.baseui.view;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the links of a text be tapped while touches elsewhere on the text pass on to the views
 * around it (for example the list row that holds the text).
 */
public class ClickableLinkMovement extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        boolean onText = x >= layout.getLineLeft(line) && x <= layout.getLineRight(line);
        ClickableSpan[] links = buffer.getSpans(offset, offset, ClickableSpan.class);
        if (onText && links.length > 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        return false;
    }
}
