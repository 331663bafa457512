/*
 * Splits its padded height into equal cells, one per entry of LETTERS, and draws each entry
 * centred in its cell, with the leading space shown as an up arrow. A touch maps the finger's y to
 * a cell index, and the listener hears each new index once. Lifting or cancelling the touch clears
 * the highlight. Drawing, touch handling and getTouchedLetter all share touchedIndex, where -1
 * means no touch.
 */
package com.lansavik.baseui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.baseui.view.theme.ColorUtils;

/**
 * A vertical strip of index letters: a space (the top of the list, drawn as an arrow), A to Z and
 * '#'. Touching or sliding over it reports each letter reached.
 */
public class SideBar extends View {

    /**
     * There are 28 entries, and index 0 is the space, which listeners receive as ' '.
     */
    private static final char[] LETTERS = " ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int touchedIndex = -1;

    private OnLetterChangedListener listener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
    }

    public void setOnLetterChangedListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * The letter under the finger, or 0 when not touched.
     */
    public char getTouchedLetter() {
        return touchedIndex < 0 ? 0 : LETTERS[touchedIndex];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length;
        float x = getWidth() / 2f;
        int color = ColorUtils.getInstance().getForegroundColor();
        int accent = ColorUtils.getInstance().getAccentColor();
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? accent : color);
            String text = LETTERS[i] == ' ' ? "\u2191" : String.valueOf(LETTERS[i]);
            // Because ascent is negative, (cell - ascent - descent) / 2 puts the glyphs' vertical
            // midpoint at the middle of the cell.
            float y = getPaddingTop() + cell * i + (cell - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float height = getHeight() - getPaddingTop() - getPaddingBottom();
                // With 560px of padded height and 28 entries, each cell is 20px, so a y 45px below
                // the top padding gives index 2, which is 'B'.
                int index = (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
                // Clamps a finger dragged above or below the strip to the first or last entry.
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Only a change of cell redraws and notifies, so sliding within one cell reports
                // nothing further.
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(LETTERS[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(char letter);
    }
}
