/*
 * Tracks a touch pattern on a 3x3 grid. Touch events hit-test the dots, and add puts each chosen
 * cell into an ordered list and a selected matrix kept in step; onDraw paints lines and dots from
 * that state. A press resets the pattern, moves extend it, and lifting the finger reports a copy.
 * The pattern then stays drawn until the next press, a cancel or resetPattern, and setDisplayMode
 * can recolour it in the meantime.
 */
package com.lansavik.module.lock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots on which a pattern is drawn by touch. The listener hears the pattern grow
 * and, when the finger lifts, the whole pattern.
 */
public class LockPatternView extends View {

    /** How the drawn pattern is shown. */
    public enum DisplayMode {
        Correct, Wrong
    }

    /** One dot of the grid. */
    public static class PatternCell {
        private final int row;
        private final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternDetected(List<PatternCell> pattern);
    }

    /**
     * One fixed object per grid position, so the same PatternCell instance is added each time that
     * dot is hit.
     */
    private final PatternCell[][] cells = new PatternCell[3][3];
    /**
     * Mirrors the pattern list by position, so a dot joins at most once and onDraw can light it
     * without searching the list.
     */
    private final boolean[][] selected = new boolean[3][3];
    private final ArrayList<PatternCell> pattern = new ArrayList<PatternCell>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean showLine = true;
    /**
     * Last finger position while drawing; -1 means no trailing line to the finger, and it is set
     * that way when the finger lifts.
     */
    private float touchX = -1;
    private float touchY = -1;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                cells[r][c] = new PatternCell(r, c);
            }
        }
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        // Stroke width is 6 dp scaled by screen density, e.g. 12 px at density 2.
        linePaint.setStrokeWidth(6 * density);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    /** Whether the drawn pattern's lines show (dots light up either way). */
    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void resetPattern() {
        pattern.clear();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                selected[r][c] = false;
            }
        }
        // Clearing also drops a Wrong colouring, so the next attempt starts white.
        displayMode = DisplayMode.Correct;
        invalidate();
    }

    private float cellWidth() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3f;
    }

    private float cellHeight() {
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // Centre of a column inside the padded area; e.g. 300 px wide with no padding gives 100 px
        // cells centred at 50, 150 and 250.
        return getPaddingLeft() + cellWidth() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellHeight() * (row + 0.5f);
    }

    private float dotRadius() {
        return Math.min(cellWidth(), cellHeight()) * 0.12f;
    }

    /** The cell under the point, within its hit circle, or null. */
    private PatternCell hit(float x, float y) {
        // A touch counts within 35% of the smaller cell side from a centre, 35 px for 100 px
        // cells, so the gaps between dots hit nothing.
        float hitRadius = Math.min(cellWidth(), cellHeight()) * 0.35f;
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                float dx = x - centerX(c);
                float dy = y - centerY(r);
                if (dx * dx + dy * dy <= hitRadius * hitRadius) {
                    return cells[r][c];
                }
            }
        }
        return null;
    }

    private void add(PatternCell cell) {
        // A miss (null) or an already chosen dot leaves the pattern unchanged, so moving back over
        // a dot adds nothing.
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        if (!pattern.isEmpty()) {
            // a cell that the line passes straight over joins the pattern first
            PatternCell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // Only jumps of two rows and/or two columns, such as (0,0) to (0,2) or (0,0) to (2,2),
            // have a dot halfway; moves like (0,0) to (2,1) fail the test and add no middle dot.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
                PatternCell middle = cells[last.row + dr / 2][last.column + dc / 2];
                if (!selected[middle.row][middle.column]) {
                    selected[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // Listeners get a copy, so they cannot change the view's own list.
            listener.onPatternCellAdded(new ArrayList<PatternCell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a fresh pattern, even if the last one is still shown.
                resetPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                    listener.onPatternStart();
                }
                add(hit(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_MOVE:
                add(hit(event.getX(), event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                // Lifting hides the line to the finger but keeps the pattern drawn; a tap that hit
                // no dot reports nothing.
                touchX = -1;
                touchY = -1;
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<PatternCell>(pattern));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                resetPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                return true;
        }
        // Press and move both break to here to record the finger for the trailing line.
        touchX = event.getX();
        touchY = event.getY();
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Selected dots and lines share one colour: red after setDisplayMode(Wrong), otherwise
        // white. Unselected dots stay gray.
        int color = displayMode == DisplayMode.Wrong ? Color.RED : Color.WHITE;
        linePaint.setColor(color);
        for (int i = 1; showLine && i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column), centerY(to.row), linePaint);
        }
        if (showLine && !pattern.isEmpty() && touchX >= 0) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, linePaint);
        }
        float radius = dotRadius();
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                dotPaint.setColor(selected[r][c] ? color : Color.GRAY);
                // Selected dots grow to 1.5 times the base radius, which is 12% of the smaller
                // cell side.
                canvas.drawCircle(centerX(c), centerY(r), selected[r][c] ? radius * 1.5f : radius, dotPaint);
            }
        }
    }
}
