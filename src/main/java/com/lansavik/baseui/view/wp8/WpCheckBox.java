/*
 * A check box that draws its own box and check mark through a StateListDrawable of CheckDrawable
 * instances, and colors its text by theme and enabled state. initAttributes reads the textPadding
 * attribute, clears the background, registers for theme colors, installs the state drawable
 * shifted by that padding, adjusts the left padding and registers with FontManager for typeface
 * changes. Each CheckDrawable also registers itself with ColorUtils: the theme color strokes the
 * outline and check mark, and the accent color fills the background of the pressed states.
 */
package com.lansavik.baseui.view.wp8;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lansavik.baseui.R;
import com.lansavik.baseui.view.theme.Accentable;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.theme.Themeable;
import com.lansavik.baseui.view.font.FontManager;
import com.lansavik.baseui.view.font.TypefaceTarget;

public class WpCheckBox extends CheckBox implements Themeable, TypefaceTarget {
    @Override
    public void applyTypeface(Typeface typeface) {
        setTypeface(typeface);
    }

    public WpCheckBox(Context context) {
        super(context);
        initAttributes(null);
    }

    public WpCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public WpCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    protected void initAttributes(AttributeSet attrs) {
        Context context = getContext();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.checkbox_style);
        // textPadding defaults to 0 when the attribute is absent. It is passed to every
        // CheckDrawable as an offset that shifts the drawing left by that amount.
        textPadding = a.getDimension(R.styleable.checkbox_style_textPadding, 0);
        a.recycle();
        setBackgroundResource(0);
        ColorUtils.register(this);
        setButtonDrawable(createStateDrawable(context, textPadding));
        updatePadding();
        FontManager.getInstance().register(this);
    }

    private void updatePadding() {
        int paddingLeft = getPaddingLeft();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Below API 17, add the check box width and inset to the left padding
            CheckDrawable checkDrawable = new CheckDrawable(getContext(), false, false);
            // The temporary CheckDrawable is built only to read its sizes. inset is twice the
            // stroke width, so a 10 px wide box with a 2 px stroke adds 14 px of padding.
            paddingLeft += checkDrawable.checkWidth + checkDrawable.inset;
        }
        setPadding(paddingLeft, getPaddingTop(), getPaddingRight(), getPaddingBottom());
    }

    float textPadding;

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Registers again after the state change; setThemeColor reads isEnabled(), so the text
        // color it picks depends on the state just set.
        ColorUtils.register(this);
    }

    @Override
    public void setThemeColor(int color) {
        if (!isEnabled()) {
            setTextColor(ColorUtils.disabledColor(color));
        } else {
            setTextColor(color);
        }
    }

    /**
     * StateListDrawable uses the first entry whose states all match, so order matters. The two
     * disabled entries come first and use the four-argument constructor with noLayer false, so
     * disabled boxes draw through a translucent layer. The pressed entries that follow get a
     * filled background, and the last two cover every remaining state.
     */
    public static Drawable createStateDrawable(Context context, float padding) {
        StateListDrawable checkShape = new StateListDrawable();
        checkShape.addState(new int[]{
                        -android.R.attr.state_enabled,
                        android.R.attr.state_checked
                },
                new CheckDrawable(context, false, true, false).setOffset(padding));

        checkShape.addState(new int[]{
                        -android.R.attr.state_enabled,
                        -android.R.attr.state_checked
                },
                new CheckDrawable(context, false, false, false).setOffset(padding));

        checkShape.addState(new int[]{
                        android.R.attr.state_pressed,
                        android.R.attr.state_checked
                },
                new CheckDrawable(context, true, true).setOffset(padding));
        checkShape.addState(new int[]{
                        android.R.attr.state_pressed,
                        -android.R.attr.state_checked
                },
                new CheckDrawable(context, true, false).setOffset(padding));
        checkShape.addState(new int[]{
                        -android.R.attr.state_pressed,
                        android.R.attr.state_checked
                },
                new CheckDrawable(context, false, true).setOffset(padding));

        checkShape.addState(new int[]{
                        -android.R.attr.state_pressed,
                        -android.R.attr.state_checked
                },
                new CheckDrawable(context, false, false).setOffset(padding));
        return checkShape;
    }

    /**
     * Draws a single box state: an outlined square, with an optional fill and an optional check
     * mark. It takes the theme color for the stroke and the accent color for the fill.
     */
    private static class CheckDrawable extends Drawable implements Accentable, Themeable {
        Paint strokePaint = new Paint();
        Paint fillPaint = new Paint();

        int strokeWidth;
        int checkWidth;
        int checkHeight;
        int inset;

        float offset;

        boolean showCheck;
        boolean fillBackground;
        boolean noLayer;

        Path checkPath = new Path();
        Resources resources;

        private CheckDrawable(Context context, boolean fillBackground, boolean showCheck, boolean noLayer) {
            resources = context.getResources();
            strokeWidth = resources.getDimensionPixelSize(R.dimen.shape_stroke_width);
            checkWidth = resources.getDimensionPixelSize(R.dimen.weight_check_width);
            checkHeight = resources.getDimensionPixelSize(R.dimen.weight_check_height);
            this.showCheck = showCheck;
            this.fillBackground = fillBackground;
            this.noLayer = noLayer;
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            // inset keeps the check mark away from the box edges. It must be set before buildPath,
            // which reads it.
            inset = 2 * strokeWidth;
            buildPath();
            ColorUtils.register((Themeable) this);
            ColorUtils.register((Accentable) this);
        }

        private CheckDrawable(Context context, boolean fillBackground, boolean showCheck) {
            // The three-argument form sets noLayer to true and draws without the translucent
            // layer; it is used for every enabled state.
            this(context, fillBackground, showCheck, true);
        }

        public CheckDrawable setOffset(float offset) {
            this.offset = offset;
            return this;
        }

        @Override
        public int getIntrinsicHeight() {
            return checkHeight;
        }

        @Override
        public int getIntrinsicWidth() {
            // Reports 12 px more than the box width. draw clips to checkWidth, so those extra
            // pixels stay empty.
            return checkWidth + 12;
        }

        Point startPoint;
        Point midPoint;
        Point endPoint;

        /**
         * Builds a two-segment check mark. It starts at inset from the left and 55% of the way
         * down, goes to 45% across and inset above the bottom, then to inset from the right and
         * inset from the top. For a 40x40 box with inset 4, the points are (4,22), (18,36) and
         * (36,4).
         */
        private void buildPath() {
            startPoint = new Point(inset,
                    (int) (checkHeight * 0.55d));
            midPoint = new Point((int) (checkWidth * 0.45d), checkHeight - inset);
            endPoint = new Point(checkWidth - inset, inset);
            checkPath.moveTo(startPoint.x, startPoint.y);
            checkPath.lineTo(midPoint.x, midPoint.y);
            checkPath.lineTo(endPoint.x, endPoint.y);
        }

        @Override
        public void draw(Canvas canvas) {
            int count = canvas.save();
            // Moves the origin to the drawable's bounds shifted left by offset, then clips to
            // checkWidth by checkHeight so nothing draws past the box.
            canvas.translate(getBounds().left - offset, getBounds().top);
            canvas.clipRect(0, 0, checkWidth, checkHeight);
            // For disabled states, everything below is drawn into a layer with alpha 0x88 (136 of
            // 255). restoreToCount later composites the layer along with the other saved state.
            if (!noLayer)
                canvas.saveLayerAlpha(0, 0, checkWidth, checkHeight, 0x88, 4);

            if (fillBackground)
                canvas.drawRect(0, 0, checkWidth, checkHeight, fillPaint);
            // The outline is inset by half the stroke width because a stroke is centered on its
            // path; this keeps the whole stroke inside the clip.
            canvas.drawRect(strokeWidth / 2, strokeWidth / 2, checkWidth - strokeWidth / 2, checkHeight - strokeWidth / 2, strokePaint);
            if (showCheck)
            {
                canvas.drawPath(checkPath, strokePaint);
            }
            // Restoring to the count saved at the start undoes the translation, the clip and any
            // alpha layer in one step.
            canvas.restoreToCount(count);
        }

        @Override
        public void setAlpha(int alpha) {
            strokePaint.setAlpha(alpha);
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter filter) {
            strokePaint.setColorFilter(filter);
            fillPaint.setColorFilter(filter);
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAccentColor(int color) {
            fillPaint.setColor(color);
        }

        @Override
        public void setThemeColor(int color) {
            strokePaint.setColor(color);
        }
    }
}
