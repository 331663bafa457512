/*
 * Draws a hue ring with a thumb, a center disc filled with the current color, and a caption under
 * the disc, and turns touches on the ring into colors. The touch angle is mapped along sweepColors
 * to a fully saturated hue, kept in color. colorForSaturation then shifts that hue toward white or
 * black according to saturation, and the result fills the disc and goes to the
 * ColorChangeListener. Callers set the start color with setPickedColor, then adjust the
 * white/black position and the alpha with applySaturation and setAlphaChannel, both of which
 * return the combined ARGB value. Drawing and hit tests use coordinates centered on the view, with
 * the radii computed in onMeasure.
 */
package com.lansavik.module.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.font.FontManager;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.tool.R;

class ColorPickerView extends View {

    private Paint strokePaint, centerPaint, textPaint;
    RectF bounds;
    private Drawable thumb;

    private float radius;
    private int strokeWidth;
    /**
     * Thumb angle in radians, measured clockwise from the positive x axis as in screen
     * coordinates. Touches set it, or setPickedColor sets it from a hue.
     */
    private float angle;
    /**
     * Radius of the center disc.
     */
    private float innerRadius;
    private int measuredWidth, measuredHeight;
    private int maxSize;
    /**
     * Whether the current gesture began inside the ring; moves change the color only while this
     * holds.
     */
    private boolean touching = true;
    Point thumbPosition;

    /**
     * Hue order going clockwise, shared by all instances. Red is repeated at the end so the ring
     * closes and the last sector has a color to interpolate toward.
     */
    private static int[] sweepColors = new int[7];

    static {
        sweepColors[0] = Color.RED;
        sweepColors[1] = Color.MAGENTA;
        sweepColors[2] = Color.BLUE;
        sweepColors[3] = Color.CYAN;
        sweepColors[4] = Color.GREEN;
        sweepColors[5] = Color.YELLOW;
        sweepColors[6] = Color.RED;
    }

    private ColorChangeListener listener;
    private String currentText;

    /**
     * Position from 0 to 1 on the white → pure hue → black scale, not the HSV saturation itself.
     */
    private float saturation = 0.5f;

    private int alpha;
    /**
     * Fully saturated hue under the thumb, before the saturation position and the alpha are
     * applied.
     */
    private int color;

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    private void initPaints() {
        // Centered at (0,0) because onDraw moves the canvas origin to the view center before
        // drawing the ring.
        Shader shader = new SweepGradient(0, 0, sweepColors, null);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setShader(shader);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.color_stroke);
        strokePaint.setStrokeWidth(strokeWidth);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(0xff1ba0e1);
        centerPaint.setStrokeWidth(5);


        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ColorUtils.getInstance().getTextColor());
        textPaint.setTextSize(LocalDisplay.dp2px(15));
        textPaint.setTypeface(FontManager.getInstance().getTypeface());

        thumb = getResources().getDrawable(R.drawable.ic_color_button);

        int size = getResources().getDimensionPixelSize(R.dimen.button_size);
        maxSize = getResources().getDimensionPixelSize(R.dimen.picker_view_max_size);
        // The bounds start at 0, so bounds.right equals the thumb size, which onDraw halves to
        // center the thumb.
        thumb.setBounds(0, 0, size, size);

        thumbPosition = new Point();

        currentText = getContext().getString(R.string.colorpicker_current);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both sides are measured with the width spec and both are clamped to maxSize, so they
        // come out equal.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);

        measuredWidth = Math.min(maxSize, getMeasuredWidth());
        measuredHeight = Math.min(maxSize, getMeasuredHeight());

        // The stroke is centered on radius, so half a stroke is subtracted to keep it inside the
        // content width; for example, width 400 with no padding and stroke 40 gives radius 180.
        radius = (measuredWidth - getPaddingLeft() - getPaddingRight()) / 2 - strokeWidth * 0.5f;
        // With those numbers, the disc radius is (180 - 20) * 0.35 = 56.
        innerRadius = (radius - strokeWidth / 2) * 0.35f;

        bounds = new RectF(
                -radius, -radius, radius, radius
        );

        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = measuredWidth / 2;
        int h = measuredHeight / 2;
        // The thumb position is recomputed from angle on each draw.
        updateThumb(angle);

        canvas.save();
        canvas.translate(w, h);
        canvas.drawCircle(0, 0, innerRadius, centerPaint);

        float textWidth = textPaint.measureText(currentText);
        // Centers the caption horizontally, with its baseline 25dp below the disc's center edge.
        canvas.drawText(currentText, -textWidth / 2, innerRadius + LocalDisplay.dp2px(25), textPaint);

        canvas.drawOval(bounds, strokePaint);
        // Moves the origin to the thumb's top-left corner, so the drawable is centered on the ring
        // point.
        canvas.translate(thumbPosition.x - thumb.getBounds().right / 2, thumbPosition.y - thumb.getBounds().right / 2);

        thumb.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        float viewX = event.getX() - measuredWidth / 2;
        float viewY = event.getY() - measuredHeight / 2;

        // Accepts touches from half the radius out to the radius plus two strokes, which is wider
        // than the drawn ring on both sides.
        boolean hit = isInRing(viewX, viewY, (radius + strokeWidth * 2), radius * 0.5f);

        // Keeps ancestor views from intercepting the rest of the gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            // DOWN has no break and falls through into MOVE, so the press itself also picks a
            // color when it lands on the ring.
            case MotionEvent.ACTION_DOWN:
                touching = hit;
            case MotionEvent.ACTION_MOVE: {
                if (!touching || !hit) {
                    invalidate();
                    break;
                }

                // Example: a touch straight below the center gives atan2(+y, 0) = π/2, so unit is
                // 0.25 and colorAt returns 0xff8000ff, halfway between magenta and blue.
                angle = (float) Math.atan2(viewY, viewX);

                float unit = (float) (angle / (2 * Math.PI));
                if (unit < 0) {
                    unit += 1;
                }

                color = colorAt(sweepColors, unit);
                int cc = colorForSaturation(saturation);
                centerPaint.setColor(cc);

                if (listener != null) {
                    // The color passed on comes from HSVToColor and is opaque; the alpha field is
                    // applied only in updateColor.
                    listener.onColorChanged(cc);
                }

                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
                touching = false;
                invalidate();
                break;
        }

        // Always consumes the event, so the later events of the gesture keep arriving.
        return true;
    }

    private boolean isInRing(float x, float y, float outRadius, float inRadius) {
        // Comparing areas is the same as comparing x²+y² with the squared radii; both bounds are
        // exclusive.
        double res = (x * x + y * y) * Math.PI;
        return (res < outRadius * Math.PI * outRadius && res > inRadius * Math.PI * inRadius);
    }

    /**
     * Interpolates each channel linearly along colors for p from 0 to 1; values outside that range
     * clamp to the end colors.
     */
    private int colorAt(int[] colors, float p) {
        if (p <= 0f) {
            return colors[0];
        }

        if (p >= 1f) {
            return colors[colors.length - 1];
        }

        float scaledUnit = p * (colors.length - 1);
        int index = (int) scaledUnit;
        float rem = scaledUnit - index;

        int color0 = colors[index], color1 = colors[index + 1];

        int a = lerpChannel(Color.alpha(color0), Color.alpha(color1), rem);
        int r = lerpChannel(Color.red(color0), Color.red(color1), rem);
        int g = lerpChannel(Color.green(color0), Color.green(color1), rem);
        int b = lerpChannel(Color.blue(color0), Color.blue(color1), rem);

        return Color.argb(a, r, g, b);
    }

    private int lerpChannel(int fromChannel, int toChannel, float ratio) {
        // Math.round rounds halves up; for example, going from 255 to 0 at ratio 0.5 gives -127 +
        // 255 = 128.
        return Math.round((toChannel - fromChannel) * ratio) + fromChannel;
    }

    private float hueOf(int colorCode) {
        float[] hsv = new float[3];
        Color.colorToHSV(colorCode, hsv);
        // Negated because the ring's hues run clockwise in decreasing order; magenta (300°)
        // becomes -300°, which colorForAngle maps to unit 1/6, the magenta stop.
        return (float) Math.toRadians(-hsv[0]);
    }

    /**
     * Does the same interpolation as colorAt over sweepColors, but starts from an angle and also
     * stores the result in color.
     */
    private int colorForAngle(float angle) {
        float unit = (float) (angle / (2.0 * Math.PI));
        if (unit < 0) {
            unit += 1;
        }

        if (unit <= 0f) {
            color = sweepColors[0];
            return sweepColors[0];
        }

        if (unit >= 1f) {
            color = sweepColors[sweepColors.length - 1];
            return sweepColors[sweepColors.length - 1];
        }

        float scaledUnit = unit * (sweepColors.length - 1);
        int index = (int) scaledUnit;
        float rem = scaledUnit - index;

        int color0 = sweepColors[index], color1 = sweepColors[index + 1];

        int a = lerpChannel(Color.alpha(color0), Color.alpha(color1), rem);
        int r = lerpChannel(Color.red(color0), Color.red(color1), rem);
        int g = lerpChannel(Color.green(color0), Color.green(color1), rem);
        int b = lerpChannel(Color.blue(color0), Color.blue(color1), rem);

        color = Color.argb(a, r, g, b);
        return Color.argb(a, r, g, b);
    }

    private void updateThumb(float angle) {
        float axisX = (float) (radius * Math.cos(angle));
        float axisY = (float) (radius * Math.sin(angle));
        thumbPosition.set((int) axisX, (int) axisY);
    }

    /**
     * At 0.5 and below, only S changes: S = saturation * 2, so 0 is white and 0.25 gives S = 0.5.
     * Above 0.5, only V changes and drops to 0 at 1, so 0.75 gives V = 0.5.
     */
    private int colorForSaturation(float saturation) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);

        if (saturation > 0.5f) {
            hsv[2] = 1 - (saturation - 0.5f) * 2;
        } else {
            hsv[1] = saturation * 2;
        }

        return Color.HSVToColor(hsv);
    }

    public void setPickedColor(int color) {
        // The ring angle comes from the color's hue, and color is then reset to the pure hue at
        // that angle.
        this.angle = hueOf(color);
        this.color = colorForAngle(angle);

        float saturation = saturationPercent(color);
        this.saturation = saturation * 1f / 100;
        this.alpha = Color.alpha(color);

        // The disc shows the given color as it is, alpha included.
        centerPaint.setColor(color);
        invalidate();
    }

    /**
     * @param saturation 0.0 to 1
     */
    public int applySaturation(float saturation) {
        this.saturation = saturation;
        return updateColor();
    }

    public int setAlphaChannel(int alpha) {
        this.alpha = alpha;

        return updateColor();
    }

    private int updateColor() {
        int c = colorForSaturation(saturation);
        centerPaint.setColor(c);

        // Shifting left and then unsigned right by 8 clears the top byte; for example, alpha 0x80
        // with 0xff00aaff gives 0x8000aaff.
        c = (c << 8) >>> 8;  // remove origin alpha channel
        int colorCode = (alpha << 24) | c;

        centerPaint.setColor(colorCode);
        invalidate();

        return colorCode;
    }

    /**
     * 计算颜色百分比
     */
    public static int saturationPercent(int colorCode) {
        // Inverts colorForSaturation. When S < V, the color is on the white half and S maps to
        // 0–50; otherwise V maps from 100 (black) down to 50. A pure hue (S = V = 1) gives 50,
        // white gives 0 and black gives 100.
        float[] hsv = new float[3];
        Color.colorToHSV(colorCode, hsv);
        Logger.get().debug(hsv[1] + "," + hsv[2]);
        if (hsv[1] < hsv[2]) {
            return (int) (hsv[1] * 50);
        } else {
            return (int) (100 - hsv[2] * 50);
        }
    }

    public void setOnColorChangeListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public interface ColorChangeListener {
        /**
         * @param color : 0x00000000 - 0xffffffff
         */
        void onColorChanged(int color);
    }
}
