/*
 * Draws a maxSpanX by maxSpanY grid with a translucent rectangle from its top-left corner to a
 * round handle, which the user drags to choose a cell span. onLayout derives the grid rectangle
 * and cell size, updateHandle places the handle at the corner of spanX by spanY cells, and onDraw
 * paints from those rectangles. A drag that starts on the handle moves it freely inside the grid
 * through the gesture listener. On release, onTouchEvent snaps the finger position to whole cells,
 * stores the span and reports it to the listener; a cancel puts the handle back at the stored
 * span.
 */
package com.lansavik.module.launcher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.baseui.view.theme.ColorUtils;

import z.hol.utils.MathUtils;

public class CellSizeSelectorView extends View {

    /**
     * Lower bounds that pixelToCell clamps a released span to.
     */
    private int minSpanX = 1;
    private int minSpanY = 1;
    /**
     * Column and row counts of the grid, 4 by 4 unless setMaxSpan changes them; they are also the
     * upper clamp bounds in pixelToCell.
     */
    private int maxSpanX = 4;
    private int maxSpanY = 4;
    private int spanX;
    private int spanY;

    /**
     * Square handle whose size is fixed in init; setRectAround only recenters it, and half its
     * width insets the grid on every side.
     */
    private Rect handleRect = new Rect();
    private Rect gridRect = new Rect();
    /**
     * Left and top are pinned to the grid corner in onLayout; right and bottom follow the handle
     * center in moveHandle.
     */
    private Rect selectionRect = new Rect();
    private int gridColor;
    private int selectionColor;
    private int strokeWidth;
    private Paint gridPaint;
    private Paint selectionPaint;
    /**
     * Pixel size of one cell, computed in onLayout from the grid rectangle; zero before the first
     * layout.
     */
    private float cellWidth;
    private float cellHeight;

    private boolean forceSquare = false;
    private GestureDetector gestureDetector;
    private GestureListener gestureListener = new GestureListener();
    /**
     * Written by the gesture listener in onDown and onScroll.
     */
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;

    private OnSizeChangedListener sizeChangedListener;

    public CellSizeSelectorView(Context context) {
        super(context);
        init(context);
    }

    public CellSizeSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CellSizeSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        strokeWidth = 2;
        gridColor = ColorUtils.getInstance().getGridColor();
        selectionColor = ColorUtils.getInstance().getSelectionColor();
        // Alpha 128 of 255 keeps the selection half transparent so the grid lines stay visible
        // beneath it.
        selectionColor = ColorUtils.withAlpha(128, selectionColor);

        selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectionPaint.setColor(selectionColor);

        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(gridColor);

        // The handle is 30 dp across in pixels; at density 2.0 that is 60 px.
        int height = (int) (30 * context.getResources().getDisplayMetrics().density);
        handleRect.set(0, 0, height, height);
        selectionRect.set(0, 0, 0, 0);
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        // These setters only store the value; the handle is positioned once onLayout calls
        // updateHandle.
        setSpanX(2);
        setSpanY(2);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        sizeChangedListener = listener;
    }

    /**
     * Stores the value only; unlike setSpan it does not move the handle.
     */
    void setSpanX(int value) {
        spanX = value;
    }

    public int getSpanX() {
        return spanX;
    }

    public int getSpanY() {
        return spanY;
    }

    void setSpanY(int value) {
        spanY = value;
    }

    /**
     * Moves the handle only when either value differs from the stored span, and takes the values
     * as given.
     */
    public void setSpan(int x, int y) {

        if (spanX != x || spanY != y) {
            spanX = x;
            spanY = y;
            updateHandle();
        }
    }

    /**
     * A new column or row count requests layout, and onLayout then recomputes the cell size and
     * handle position.
     */
    public void setMaxSpan(int maxX, int maxY) {

        if (maxSpanX != maxX || maxSpanY != maxY) {
            maxSpanX = maxX;
            maxSpanY = maxY;
            requestLayout();
        }
    }

    public void setForceSquare(boolean forceSquare) {

        if (this.forceSquare != forceSquare) {
            this.forceSquare = forceSquare;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Shrinks the measured size so cells are square; for a 400 by 300 measure with 4 by 4
        // spans the cell size is min(100, 75) = 75, giving 300 by 300.
        if (forceSquare) {

            float cellSize = Math.min((float) getMeasuredWidth() / maxSpanX,
                    (float) getMeasuredHeight() / maxSpanY);

            setMeasuredDimension(Math.round(maxSpanX * cellSize), Math.round(maxSpanY * cellSize));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();

        // The grid is inset by half the handle on each side, so a handle centered on the far grid
        // corner still fits in the view; a 60 px handle gives a 30 px inset.
        int halfHandle = handleRect.width() >> 1;
        gridRect.left = getPaddingLeft() + halfHandle;
        gridRect.top = getPaddingTop() + halfHandle;
        gridRect.right = width - getPaddingRight() - halfHandle;
        gridRect.bottom = height - getPaddingBottom() - halfHandle;

        // the selection starts at the grid's top-left corner
        selectionRect.left = gridRect.left;
        selectionRect.top = gridRect.top;

        // With a 300 px wide grid and 4 columns each cell is 75 px wide.
        cellWidth = (float) gridRect.width() / maxSpanX;
        cellHeight = (float) gridRect.height() / maxSpanY;
        updateHandle();
    }

    private void updateHandle() {
        // The handle center sits spanX cells right of the grid's left edge; with 75 px cells and
        // spanX 2 that is 150 px in.
        int handleX = gridRect.left + Math.round(spanX * cellWidth);
        int handleY = gridRect.top + Math.round(spanY * cellHeight);
        moveHandle(handleX, handleY);
    }

    /**
     * Centers the handle on the point and stretches the selection to it; used both for snapped
     * positions and live dragging.
     */
    private void moveHandle(int x, int y) {
        setRectAround(x, y, handleRect);
        selectionRect.right = x;
        selectionRect.bottom = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // gridPaint is shared by the grid outline and the filled handle, so its width and style
        // are set again on each draw before use.
        gridPaint.setStrokeWidth(strokeWidth);
        gridPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(gridRect, gridPaint);

        // Draws interior lines only, from 1 to maxSpanX - 1, because the outline comes from
        // drawRect above.
        for (int i = 1; i < maxSpanX; i++) {
            int x = gridRect.left + Math.round(i * cellWidth);
            canvas.drawLine(x, gridRect.top, x, gridRect.bottom, gridPaint);
        }

        for (int i = 1; i < maxSpanY; i++) {
            int y = gridRect.top + Math.round(i * cellHeight);
            canvas.drawLine(gridRect.left, y, gridRect.right, y, gridPaint);
        }

        // Drawn after the grid lines so the translucent selection tints them.
        canvas.drawRect(selectionRect, selectionPaint);
        gridPaint.setStyle(Paint.Style.FILL);

        int centerX = handleRect.centerX();
        int centerY = handleRect.centerY();
        canvas.drawCircle(centerX, centerY, handleRect.width() >> 1, gridPaint);
    }

    /**
     * Divides the offset from the grid's top-left corner by the cell size, rounds to the nearest
     * count and clamps it to the span bounds. With 75 px cells an offset of 190 gives 2.53,
     * rounded to 3; an offset of 20 rounds to 0 and is raised to minSpanX. A null array or one
     * shorter than 2 is left unwritten.
     */
    public void pixelToCell(int x, int y, int[] result) {

        if (result == null || result.length < 2) {
            return;
        }

        int offsetX = x - gridRect.left;
        int offsetY = y - gridRect.top;

        int horizontalCount = Math.round(offsetX / cellWidth);
        int verticalCount = Math.round(offsetY / cellHeight);

        int spanX = MathUtils.constrain(horizontalCount, minSpanX, maxSpanX);
        int spanY = MathUtils.constrain(verticalCount, minSpanY, maxSpanY);

        result[0] = spanX;
        result[1] = spanY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The detector sees each event first, so onDown has already set touchingHandle before the
        // up and cancel cases below read it.
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getAction();

        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:

                // A cancelled drag returns the handle to the stored span.
                if (gestureListener.touchingHandle) {

                    gestureListener.touchingHandle = false;
                    updateHandle();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:

                // The span is taken from the raw release point rather than the clamped handle
                // position; pixelToCell does its own clamping to the span bounds.
                if (gestureListener.touchingHandle) {

                    gestureListener.touchingHandle = false;
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    pixelToCell(x, y, gestureListener.cell);
                    spanX = gestureListener.cell[0];
                    spanY = gestureListener.cell[1];
                    updateHandle();

                    // The listener is called on every release of the handle, even when the span is
                    // unchanged.
                    if (sizeChangedListener != null) {
                        sizeChangedListener.onSizeChanged(this, spanX, spanY);
                    }

                    invalidate();
                }
                break;
        }
        // Returns the detector's result, which is false for a press outside the handle, so the
        // view does not consume touches that miss the handle.
        return handled;
    }

    /**
     * Keeps the rect's size and moves its center to the given point; halves come from a right
     * shift, so a 60 px width puts 30 px on each side.
     */
    private static void setRectAround(int centerX, int centerY, Rect rect) {

        int halfWidth = rect.width() >> 1;
        int halfHeight = rect.height() >> 1;

        rect.left = centerX - halfWidth;
        rect.top = centerY - halfHeight;

        rect.right = centerX + halfWidth;
        rect.bottom = centerY + halfHeight;
    }

    /**
     * Tracks whether the current gesture started on the handle; cell is a two-element array that
     * onTouchEvent fills on each release.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        private int[] cell = new int[2];
        private boolean touchingHandle = false;

        @Override
        public boolean onDown(MotionEvent e) {

            downX = e.getX();
            downY = e.getY();
            lastX = downX;
            lastY = downY;
            // A drag counts only if the press lands inside the handle's square bounds.
            touchingHandle = handleRect.contains((int) downX, (int) downY);
            return touchingHandle;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            if (touchingHandle) {

                lastX = e2.getX();
                lastY = e2.getY();
                // The handle follows the finger but is held inside the grid rectangle; the stored
                // span changes only on release.
                int newHandleX = MathUtils.constrain((int) lastX, gridRect.left, gridRect.right);
                int newHandleY = MathUtils.constrain((int) lastY, gridRect.top, gridRect.bottom);
                moveHandle(newHandleX, newHandleY);
                invalidate();
            }
            return touchingHandle;
        }
    }

    public interface OnSizeChangedListener {

        void onSizeChanged(CellSizeSelectorView view, int spanX, int spanY);
    }
}
