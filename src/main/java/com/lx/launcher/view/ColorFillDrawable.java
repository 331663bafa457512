/*
 * Fills its bounds with one ARGB colour whose alpha can be scaled. The colour lives in a
 * ColorState with a base colour and a current colour. setColor sets both. setAlpha derives the
 * current colour from the base colour, and draw, getAlpha and getOpacity read only the current
 * colour. getConstantState hands out that state, and its newDrawable builds drawables from a copy
 * of it.
 */
package com.lx.launcher.view;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 实现纯色填充与透明度控制
 */
public class ColorFillDrawable extends Drawable {
    /**
     * One paint is reused across draws; its colour is reset on each draw.
     */
    private final Paint fillPaint = new Paint();
    private ColorState state;

    public ColorFillDrawable(int color) {
        // The null argument resolves to the private ColorState constructor, so both colours start
        // at 0 before setColor runs.
        this(null);
        setColor(color);
    }

    public ColorFillDrawable() {
        this((ColorState) null);
    }

    private ColorFillDrawable(ColorState source) {
        state = new ColorState(source);
    }

    public void setColor(int color) {
        // Setting the same colour after setAlpha still counts as a change, because currentColor
        // then differs, and this restores the full base alpha.
        if (state.baseColor != color || state.currentColor != color) {
            invalidateSelf();
            state.currentColor = state.baseColor = color;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // A zero alpha byte would draw nothing visible, so the rectangle is skipped.
        if (state.currentColor >>> 24 != 0) {
            fillPaint.setColor(state.currentColor);
            canvas.drawRect(getBounds(), fillPaint);
        }
    }

    @Override
    public int getAlpha() {
        return state.currentColor >>> 24;
    }

    @Override
    public void setAlpha(int alpha) {
        // Maps 0..255 onto 0..256, then scales by the base alpha and divides by 256. For example,
        // 255 becomes 256, and 256*200>>8 gives 200. Likewise 128 becomes 129, and 129*255>>8
        // gives 128.
        alpha += (alpha >> 7);
        alpha *= state.baseColor >>> 24;
        alpha >>= 8;
        int oldColor = state.currentColor;
        // (baseColor << 8) >>> 8 drops the base alpha byte and keeps its RGB, which is combined
        // with the new alpha byte.
        state.currentColor = (alpha << 24) | ((state.baseColor << 8) >>> 8);
        if (oldColor != state.currentColor) {
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    @Override
    public int getOpacity() {
        // An alpha byte of 0 is reported as transparent, 255 as opaque, and every value between as
        // translucent.
        switch (state.currentColor >>> 24) {
        case 0:
            return PixelFormat.TRANSPARENT;
        case 255:
            return PixelFormat.OPAQUE;
        default:
            return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | state.changingConfigurations;
    }

    @Override
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs) throws IOException,
            XmlPullParserException {
        super.inflate(r, parser, attrs);
    }

    @Override
    public ConstantState getConstantState() {
        // Saves the current configuration mask into the state before sharing it, so drawables
        // built from it report the same mask.
        state.changingConfigurations = getChangingConfigurations();
        return state;
    }

    /** The colour of one drawable, shared with the copies that newDrawable makes. */
    static final class ColorState extends ConstantState {
        int baseColor;
        int currentColor;
        int changingConfigurations;

        /**
         * Copies every field from source; with a null source all three stay 0, which is fully
         * transparent black.
         */
        ColorState(ColorState source) {
            if (source != null) {
                baseColor = source.baseColor;
                currentColor = source.currentColor;
                changingConfigurations = source.changingConfigurations;
            }
        }

        @Override
        public Drawable newDrawable() {
            // The new drawable copies this state, so later colour changes on either drawable do
            // not reach the other.
            return new ColorFillDrawable(this);
        }

        @Override
        public int getChangingConfigurations() {
            return changingConfigurations;
        }
    }
}
