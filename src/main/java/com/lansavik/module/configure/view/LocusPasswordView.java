/*
 * Draws a 3×3 pattern-lock grid and turns a finger drag into a password made of point numbers.
 * Point positions and radius are computed lazily on the first draw, and touch events then append
 * hit points to selectedPoints, inserting any point skipped in a straight or diagonal jump. onDraw
 * reads the point states, the selected order and the live finger position to paint rings and path.
 * On release, a path of wrong length is marked as an error and cleared later by a timer task,
 * while a valid one disables touch and goes to the listener as a digit string. Colours come from
 * the ColorUtils theme callbacks.
 */
package com.lansavik.module.configure.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.bean.LocusPoint;
import com.lansavik.module.configure.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 密码绘制视图
 */
public class LocusPasswordView extends View implements Accentable, Themeable {
    //圆半径
    private float radius = 0;
    //密码绘制3*3格子
    private LocusPoint[][] pointGrid = new LocusPoint[3][3];
    /**
     * Selection order: it drives both the drawn path and the password digits.
     */
    private List<LocusPoint> selectedPoints = new ArrayList<LocusPoint>();
    private Paint normalPaint;
    private Paint pathPaint;
    private Paint errorPaint;
    private Paint selectedPaint;
    /**
     * Once true, positions are never recomputed, even if the view's size later changes.
     */
    private boolean layoutDone = false;
    private float viewWidth = 0f;
    private float viewHeight = 0f;

    /**
     * Accent colour kept so the path can return to it after an error draw.
     */
    private int pathColor;
    private boolean isDragging = false;
    private OnCompleteListener completeListener;
    /**
     * Default delay used by clearAfterDelay.
     */
    private long clearDelayMs = 1000;

    /**
     * Allowed range of selected points, inclusive, checked on release and in getPassword.
     */
    private int maxPasswordLength = 9;

    private int minPasswordLength = 4;

    /**
     * While false, onTouchEvent returns false and ignores input; it is cleared on a successful
     * pattern and set again by reset.
     */
    private boolean touchEnabled = true;
    Paint linePaint;
    /**
     * Finger position used for the trailing segment, drawn only while isMoving is true for the
     * current event.
     */
    float touchX, touchY;
    boolean isMoving = false;

    /**
     * The timer is created lazily and reused; at most one clear task is pending, since older ones
     * are cancelled first.
     */
    private Timer clearTimer = null;
    private TimerTask clearTask = null;

    /**
     * Point added by the previous hit, so repeated MOVE events over it are not treated as new
     * hits.
     */
    private LocusPoint lastHitPoint;

    public LocusPasswordView(Context context) {
        super(context);
        linePaint = new Paint();
        init();
    }

    public LocusPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        linePaint = new Paint();
        init();
    }

    public LocusPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint = new Paint();
        init();
    }

    /**
     * Registers this view for both tint and accent callbacks, which set the paint colours after
     * initPaints creates them.
     */
    protected void init() {
        initPaints();
        ColorUtils.register((Themeable) this);
        ColorUtils.register((Accentable) this);
    }

    @Override
    public void onDraw(Canvas canvas) {

        // Positions are unknown until the view has a size, so they are built on the first draw.
        if (!layoutDone) {
            computePoints();
        }

        drawPoints(canvas);

    }

    @Override
    public void setAccentColor(int color) {
        // Path and selected rings share the accent colour.
        pathPaint.setColor(color);
        this.selectedPaint.setColor(color);
        this.pathColor=color;
    }

    @Override
    public void applyTint(int color) {
        this.normalPaint.setColor(color);
    }

    private void drawPoints(Canvas canvas) {
        boolean hasError = false;
        for (int i = 0; i < pointGrid.length; i++) {
            for (int j = 0; j < pointGrid[i].length; j++) {
                LocusPoint tp = pointGrid[i][j];
                // A selected point gets an outer ring plus a dot one eighth of the radius; error
                // and normal points get a ring only.
                if (tp.state == LocusPoint.STATE_SELECTED) {
                    canvas.drawCircle(tp.x, tp.y, this.radius,
                            this.selectedPaint);
                    canvas.drawCircle(tp.x, tp.y, this.radius / 8,
                            this.selectedPaint);
                } else if (tp.state == LocusPoint.STATE_ERROR) {
                    hasError = true;
                    canvas.drawCircle(tp.x, tp.y, this.radius, this.errorPaint);
                } else {
                    canvas.drawCircle(tp.x, tp.y, this.radius, this.normalPaint);
                }
            }
        }

        // Any error point turns the whole path a fixed error colour; otherwise the stored accent
        // colour is restored.
        if (hasError) {
            this.pathPaint.setColor(0xffea0945);
        } else {
            this.pathPaint.setColor(this.pathColor);
        }

        if (this.selectedPoints.size() > 0) {
            LocusPoint tp = this.selectedPoints.get(0);
            // Joins each selected point to the next in selection order.
            for (int k = 1; k < this.selectedPoints.size(); k++) {
                LocusPoint next = this.selectedPoints.get(k);
                drawSegment(tp, next, canvas, pathPaint);
                tp = next;
            }

            // Adds a segment from the last selected point to the finger, using a temporary point
            // with index -1.
            if (this.isMoving) {
                drawSegment(tp, new LocusPoint(touchX, touchY, -1), canvas, this.pathPaint);
                Logger.getDefault().log("moveX- tp.x =" + (touchX - tp.x));
            }
        }

    }

    private void drawSegment(LocusPoint start, LocusPoint end,
            Canvas canvas, Paint paint) {
        double distance = GeometryUtils.distance(start.x, start.y, end.x, end.y);
        // Each end is pulled inward by a quarter radius along the line. Example: radius 20 and
        // points (0,0) and (100,0) give paddingX = 20*100/4/100 = 5, so the line runs from x=5 to
        // x=95.
        float paddingX = (float) (radius * (end.x - start.x) / 4 / distance);
        float paddingY = (float) (radius * (end.y - start.y) / 4 / distance);
        canvas.drawLine(start.x + paddingX, start.y + paddingY, end.x - paddingX,
                end.y - paddingY, paint);
    }

    private void computePoints() {
        float preXpadding = 0;
        float preYpadding = 0;
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Uses the largest centred square: the longer side is cut to the shorter one and half of
        // the excess becomes an offset.
        if (viewWidth > viewHeight) {
            preXpadding = (viewWidth - viewHeight) / 2;
            viewWidth = viewHeight;
        } else {
            preYpadding = (viewHeight - viewWidth) / 2;
            viewHeight = viewWidth;
        }

        float unitWidth = viewWidth / 3;
        // Centre-to-centre spacing is a third of the square minus 15px. Example: 600×900 gives
        // offset y 150, square 600, spacing 185, centre (300,300), and a top-left point at
        // (115,265).
        float padding = unitWidth - 15;
        float centerX = viewWidth / 2;
        float centerY = viewHeight / 2;

        // Indexes 1–9 run row by row, which addPoint's middle-point arithmetic relies on.
        pointGrid[0][0] = new LocusPoint(preXpadding + centerX - padding, preYpadding + centerY
                - padding, 1);
        pointGrid[0][1] = new LocusPoint(preXpadding + centerX, preYpadding + centerY - padding,
                2);
        pointGrid[0][2] = new LocusPoint(preXpadding + centerX + padding, preYpadding + centerY
                - padding, 3);

        pointGrid[1][0] = new LocusPoint(preXpadding + centerX - padding, preYpadding + centerY,
                4);
        pointGrid[1][1] = new LocusPoint(preXpadding + centerX, preYpadding + centerY, 5);
        pointGrid[1][2] = new LocusPoint(preXpadding + centerX + padding, preYpadding + centerY,
                6);

        pointGrid[2][0] = new LocusPoint(preXpadding + centerX - padding, preYpadding + centerY
                + padding, 7);
        pointGrid[2][1] = new LocusPoint(preXpadding + centerX, preYpadding + centerY + padding,
                8);
        pointGrid[2][2] = new LocusPoint(preXpadding + centerX + padding, preYpadding + centerY
                + padding, 9);

        // For a 600px square the radius is about 54.5px.
        radius = viewWidth / 11;

        this.layoutDone = true;
    }

    private void initPaints() {
        int strokeWidth = getResources().getDimensionPixelSize(R.dimen.locus_stroke_width);
        pathPaint = new Paint();
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setAntiAlias(true);
        pathPaint.setStrokeWidth(strokeWidth);

        this.selectedPaint = new Paint();
        this.selectedPaint.setStyle(Paint.Style.STROKE);
        this.selectedPaint.setAntiAlias(true);
        this.selectedPaint.setStrokeWidth(strokeWidth);

        this.errorPaint = new Paint();
        this.errorPaint.setStyle(Paint.Style.STROKE);
        this.errorPaint.setAntiAlias(true);
        this.errorPaint.setStrokeWidth(strokeWidth);

        this.normalPaint = new Paint();
        this.normalPaint.setStyle(Paint.Style.STROKE);
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setStrokeWidth(strokeWidth);
    }

    private LocusPoint pointAt(float x, float y) {
        for (int i = 0; i < pointGrid.length; i++) {
            for (int j = 0; j < pointGrid[i].length; j++) {
                // Returns the first point not yet selected whose circle holds the touch; selected
                // points are never returned again.
                LocusPoint p = LocusPasswordView.this.pointGrid[j][i];
                if (!this.selectedPoints.contains(p)
                        && GeometryUtils.isInCircle(p.x, p.y, radius,
                                (int) x, (int) y)) {
                    Logger.getDebug().log(p);
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Returns selected points to normal, empties the path and turns touch back on; this is the
     * only place in the view that re-enables touch apart from enableTouch itself.
     */
    final void reset() {
        for (LocusPoint point : selectedPoints) {
            point.state = LocusPoint.STATE_NORMAL;
        }
        this.selectedPoints.clear();
        this.lastHitPoint = null;
        this.enableTouch();
    }

    /**
     * Returns 0 for a point not yet selected, 2 for a selected point other than the last once more
     * than two are selected, and 1 otherwise.
     */
    private int getPointState(LocusPoint tmpHitPoint) {

        if (this.selectedPoints.contains(tmpHitPoint)) {
            if (this.selectedPoints.size() > 2) {
                if (this.selectedPoints
                        .get(this.selectedPoints.size() - 1).index != tmpHitPoint.index) {
                    return 2;
                }
            }
            return 1;
        } else {
            return 0;
        }

    }

    private void addPoint(LocusPoint p) {
        if (this.selectedPoints.size() > 0) {
            if (this.selectedPoints.contains(p)) {
                return;
            }

            LocusPoint lastPoint = this.selectedPoints
                    .get(this.selectedPoints.size() - 1);
            int dx = Math.abs(lastPoint.getRow() - p.getRow());
            int dy = Math.abs(lastPoint.getColumn() - p.getColumn());
            // Neighbouring points, or moves with unequal non-zero row and column steps, have no
            // point between them; p is still appended below.
            if ((dx <= 1 && dy <= 1) || (dx != 0 && dy != 0 && dx != dy)) {
                Logger.getDefault().log("add point fail");
            } else {
                // 两点之间跳过的中间点
                int middleIndex = lastPoint.index + p.index;
                // Only steps of 0 or 2 rows and columns reach this, so the average of the two
                // indexes is the middle point's index; minus one gives its row-major slot.
                // Example: 1 and 9 give 10/2-1 = 4, which is grid[1][1], index 5; 7 and 9 give 7,
                // which is index 8.
                middleIndex = middleIndex / 2 - 1;

                LocusPoint middlePoint = LocusPasswordView.this.pointGrid[middleIndex / 3][middleIndex % 3];
                if (middlePoint.state != LocusPoint.STATE_SELECTED) {
                    middlePoint.state = LocusPoint.STATE_SELECTED;
                    this.selectedPoints.add(middlePoint);
                }
            }
        }

        this.selectedPoints.add(p);
    }

    private String getPassword() {
        // Joins the indexes in selection order, e.g. 1,2,3,6 gives "1236"; a length outside the
        // range gives an empty string.
        if (selectedPoints.size() >= this.minPasswordLength
                && selectedPoints.size() <= this.maxPasswordLength) {
            StringBuffer buf = new StringBuffer();
            for (LocusPoint p : this.selectedPoints) {
                buf.append(p.index);
            }
            return buf.toString();
        }
        return "";
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }

        isMoving = false;
        boolean isFinished = false;
        LocusPoint tmpHitPoint = null;

        float tx = event.getX();
        float ty = event.getY();
        switch (event.getAction()) {

        case MotionEvent.ACTION_DOWN:
            // A new touch cancels any pending clear, then starts from an empty path.
            if (clearTask != null) {
                clearTask.cancel();
                clearTask = null;
                Log.d("task", "touch cancel()");
            }
            reset();

            // A drag only starts if the press lands on a point, and that point is then selected by
            // the shared block below.
            tmpHitPoint = pointAt(tx, ty);
            if (tmpHitPoint != null) {
                isDragging = true;
            }

            break;
        case MotionEvent.ACTION_MOVE:

            if (isDragging) {
                Logger.getDebug().log("moving..." );
                LocusPoint p = pointAt(tx, ty);
                // A hit on the point just added is ignored; no new hit means the finger is between
                // points, so a trailing line is drawn.
                if (lastHitPoint != p) {
                    tmpHitPoint = p;
                }
                if (tmpHitPoint == null) {
                    isMoving = true;
                    touchX = tx;
                    touchY = ty;
                }
            }

            break;
        case MotionEvent.ACTION_UP:
            // The release position is hit-tested, but because isFinished is set, that point is not
            // added.
            tmpHitPoint = pointAt(tx, ty);
            isDragging = false;
            isFinished = true;
            break;
        }

        // State 0 selects and appends the point; state 2 only draws the trailing line; state 1
        // does nothing.
        if (!isFinished && isDragging && tmpHitPoint != null) {
            int state = this.getPointState(tmpHitPoint);
            if (state == 2) {
                isMoving = true;
                touchX = tx;
                touchY = ty;
            } else if (state == 0) {
                tmpHitPoint.state = LocusPoint.STATE_SELECTED;
                this.addPoint(tmpHitPoint);
                this.lastHitPoint = tmpHitPoint;
            }

        }

        if (isFinished) {
            // A single point counts as a tap and is cleared at once without an error; any other
            // wrong length, including none, shows as an error until the delayed clear.
            if (selectedPoints.size() == 1) {
                reset();
            } else if (selectedPoints.size() < this.minPasswordLength
                    || selectedPoints.size() > this.maxPasswordLength) {
                markError();
                clearAfterDelay();
            } else {
                // Touch stays off after a valid pattern until reset runs, for example through
                // scheduleClear, or enableTouch is called. With no listener the pattern simply
                // stays on screen.
                if (this.completeListener != null) {
                    disableTouch();
                    this.completeListener.onComplete(this.getPassword());
                }
            }
        }

        this.postInvalidate();
        return true;
    }

    private void markError() {
        for (LocusPoint point : selectedPoints) {
            point.state = LocusPoint.STATE_ERROR;
        }
    }

    public void enableTouch() {
        this.touchEnabled = true;
    }

    public void disableTouch() {
        this.touchEnabled = false;
    }

    /**
     * 按默认延时清除数据
     */
    public void clearAfterDelay() {
        this.scheduleClear(clearDelayMs);
    }

    /**
     * 延时清除数据
     * @param delayMs 延时毫秒数
     */
    public void scheduleClear(long delayMs) {
        // A delay of 1ms or less resets at once on the calling thread; a longer one replaces any
        // pending task with a new ClearPasswordTask on the shared timer.
        if (delayMs > 1) {
            if (clearTask != null) {
                clearTask.cancel();
                Log.d("task", "clearPassword cancel()");
            }
            postInvalidate();
            clearTask = new ClearPasswordTask(this);
            if (clearTimer == null) {
                clearTimer = new Timer();
            }
            Log.d("task", "clearPassword schedule(" + delayMs + ")");
            clearTimer.schedule(clearTask, delayMs);
        } else {
            this.reset();
            this.postInvalidate();
        }
    }

    public void setOnCompleteListener(OnCompleteListener listener) {
        this.completeListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the timer drops any pending task, and nulling it lets a later scheduleClear
        // create a fresh timer.
        if (clearTimer != null) {
            clearTimer.cancel();
            clearTimer = null;
        }
        clearTask = null;
    }

}
