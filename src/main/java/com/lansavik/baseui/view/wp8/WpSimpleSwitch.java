/*
 * A two-state switch drawn entirely in onDraw from blocks sized off the view height: a frame in
 * the track color, an inner panel in the knob color, an accent bar left of the thumb, and a tall
 * thumb that can be tapped or dragged. Touch handling moves through states 0 and 4 (resting off
 * and on), 1 (pressed) and 2 (dragging). onDraw derives the thumb's x from the state, and a
 * release turns the state into setChecked plus a listener call. applyAccent and applyTint only
 * store colors, which take effect at the next draw.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;

public class WpSimpleSwitch extends CompoundButton implements Accentable,Themeable {

    private int accentColor;
    private int trackColor;
    private int knobColor;

    /**
     * Resting state, 0 for off and 4 for on; a cancelled gesture restores touchState to this
     * value.
     */
    private int thumbPosition = 0;
    private Paint paint = null;
    /**
     * Left edge of the thumb in pixels. Touches set it, and onDraw sets it for the two resting
     * states.
     */
    private float thumbX = 0f;
    /**
     * 0 means off, 1 pressed without a drag, 2 dragging and 4 on; 0 and 4 match the thumbPosition
     * values.
     */
    private int touchState = 0;
    private int viewWidth, viewHeight, segmentSize, verticalInset, extraGap;
    /**
     * Thumb width in segments; onDraw splits the height into segmentCount + 5 segments.
     */
    private int segmentCount = 6;
    private OnTouchOverListener touchOverListener = null;
    private boolean touchEnabled;

    public WpSimpleSwitch(Context context) {
        this(context, null);
    }

    public WpSimpleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        accentColor = -1;
        this.thumbPosition = this.isChecked() ? 4 : 0;
        this.touchState = thumbPosition;
        touchEnabled = true;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        ColorUtils.applyAccent(this);
        ColorUtils.applyTint(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Without an exact size from the parent, the size comes from the switch dimension
        // resources and is forced to EXACTLY.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            viewWidth = getResources().getDimensionPixelSize(R.dimen.weight_switch_width);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY);
        } else {
            viewWidth = getMeasuredWidth();
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            viewHeight = getResources().getDimensionPixelSize(R.dimen.weight_switch_height);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY);
        } else {
            viewHeight = getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When touch is turned off through setTouchEnabled, the view is disabled, or it is not
        // clickable, CompoundButton's own handling applies.
        if (touchEnabled != true || isEnabled() == false || isClickable() == false)
            return super.onTouchEvent(event);
        boolean checkNow = false;
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                thumbX = event.getX();
                touchState = 1;
                break;
            case MotionEvent.ACTION_CANCEL:
                touchState = thumbPosition;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // A press that never became a drag toggles the switch: off goes to 4 and on goes
                // to 0.
                if (touchState == 1) {
                    if (thumbPosition == 0) {
                        checkNow = true;
                        touchState = 4;
                    } else {
                        checkNow = true;
                        touchState = 0;
                    }
                } else if (touchState == 2) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // After a drag, the side of the release decides: with width 100, releasing at
                    // x 40 turns the switch off and at x 60 turns it on.
                    if (event.getX() < viewWidth / 2) {
                        checkNow = true;
                        touchState = 0;
                    } else {
                        checkNow = true;
                        touchState = 4;
                    }
                }
                if (checkNow) {
                    // setChecked already sets thumbPosition and touchState. The listener fires
                    // only for changes made by touch, never for setChecked called from code.
                    setChecked(touchState == 4);
                    if (touchOverListener != null) touchOverListener.onTouchOver(this, touchState == 4 ? true : false);
                }
                thumbPosition = touchState;
                invalidate();

                break;
            case MotionEvent.ACTION_MOVE:
                // Moves of 5 px or less, and positions outside the thumb's range, leave the state
                // as a plain press.
                checkNow = moveThumb(event.getX());
                if (checkNow) {
                    touchState = 2;
                    invalidate();
                }
                break;
            default:
                return super.onTouchEvent(event);
        }
        return true;
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isEnabled()) {
            // A disabled switch is drawn into a layer at alpha 0x88, so it appears faded.
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 0x88, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG);
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
        // The height is split into 11 units. Height 44 gives segmentSize 4 and verticalInset 2,
        // and extraGap becomes 44 - 16 - 4 = 24, which is the height the frame and accent bars
        // stretch over.
        segmentSize = viewHeight / (segmentCount + 2 + 2 + 1);
        verticalInset = segmentSize / 2;
        if (segmentSize % 2 != 0) verticalInset++;
        extraGap = viewHeight - segmentSize * 4 - verticalInset * 2;
        // draw background ...
        paint.setColor(trackColor);
        // For height 44 the frame spans the full width from y 2 to 42. The panel sits one segment
        // inside it, from x 4 to width - 4 and from y 6 to 38.
        canvas.drawRect(new Rect(0, verticalInset, viewWidth, verticalInset + segmentSize * 4 + extraGap), paint);
        paint.setColor(knobColor);
        canvas.drawRect(new Rect(segmentSize, verticalInset + segmentSize, viewWidth - segmentSize, verticalInset + segmentSize * 3 + extraGap), paint);
        switch (touchState) {
            // The resting states snap the thumb to either end, while states 1 and 2 keep the x set
            // by the touch code.
            case 0:
                thumbX = 0;
                break;
            case 4:
                thumbX = viewWidth - segmentSize * segmentCount;
                break;
            case 1:
                break;
            case 2:
                break;
        }
        // draw the thumb, then the gaps on either side of it.
        paint.setColor(trackColor);
        // The thumb is six segments wide (24 px for height 44) and covers the full view height.
        canvas.drawRect(segmentRect((int) thumbX, segmentSize * segmentCount), paint);
        paint.setColor(knobColor);
        // Knob-colored gaps one segment wide are drawn beside the thumb and trimmed at the view
        // edges, so the thumb stands apart from the frame.
        if (thumbX != 0) {
            int x = (int) thumbX - segmentSize;
            int w = segmentSize;
            if (x < 0) {
                x = 0;
                w = (int) thumbX;
            }
            canvas.drawRect(segmentRect(x, w), paint);
        }
        if (thumbX != viewWidth - segmentSize * segmentCount) {
            int x = (int) thumbX + segmentSize * segmentCount;
            int w = segmentSize;
            if (x + segmentSize > viewWidth) {
                w = viewWidth - x;
            }
            canvas.drawRect(segmentRect(x, w), paint);
        }
        // draw accent color left of the thumb.
        if (thumbX > segmentSize * 3) {
            paint.setColor(accentColor);
            canvas.drawRect(new Rect(segmentSize * 2, verticalInset + segmentSize * 2, (int) thumbX - segmentSize, verticalInset + segmentSize * 2 + extraGap), paint);
        }
    }


    /**
     * Covers the whole view height, because extraGap is defined so that 2 * verticalInset + 4 *
     * segmentSize + extraGap equals viewHeight.
     */
    private Rect segmentRect(int x, int width) {
        return new Rect(x, 0, x + width, verticalInset * 2 + segmentSize * 4 + extraGap);
    }

    private boolean moveThumb(float position) {
        boolean didMove = false;
        // Jitter of 5 px or less is ignored, and so is any position that would put the thumb's
        // left edge outside 0 to viewWidth minus the thumb width. The left edge, not the center,
        // follows the finger.
        if (Math.abs(position - thumbX) > 5 && position >= 0 && position <= viewWidth - segmentSize * segmentCount) {
            thumbX = position;
            didMove = true;
        }
        return didMove;
    }

    public interface OnTouchOverListener {
        void onTouchOver(WpSimpleSwitch sender, boolean checked);
    }

    public void setOnTouchOverListener(OnTouchOverListener listener) {
        touchOverListener = listener;
    }

    @Override
    public void applyAccent(int accent) {
        this.accentColor=accent;
    }

    @Override
    public void applyTint(int tint) {
        trackColor=tint;
        // The tint colors the frame and the thumb, and its background variant fills the panel and
        // the gaps.
        knobColor=ColorUtils.toBackgroundColor(tint);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        this.thumbPosition = checked ? 4 : 0;
        this.touchState = thumbPosition;
        this.invalidate();
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }
}
