package com.lansavik.general.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs bitmaps (wallpaper behind the lock screen, the status bar panel and the splash). The
 * bitmap is scaled down, box-blurred three times in both directions (close to a Gaussian blur)
 * and scaled back up, so large radii stay cheap.
 */
public class BitmapBlurrer {

    private static BitmapBlurrer sInstance;

    private final Bitmap mSource;

    public BitmapBlurrer(Bitmap source) {
        mSource = source;
    }

    public static synchronized BitmapBlurrer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BitmapBlurrer(null);
        }
        return sInstance;
    }

    /** A blurred copy of the bitmap given to the constructor; the source is kept. */
    public Bitmap blur(int radius) {
        return blur(mSource, null, radius, false);
    }

    /**
     * Blurs {@code source} by {@code radius} pixels.
     *
     * @param out           a bitmap of the source's size to draw into, or null for a new one
     * @param recycleSource whether the source may be recycled once blurred
     */
    public Bitmap blur(Bitmap source, Bitmap out, float radius, boolean recycleSource) {
        int width = source.getWidth();
        int height = source.getHeight();
        int scale = Math.max(1, (int) (radius / 8));
        int sw = Math.max(1, width / scale);
        int sh = Math.max(1, height / scale);
        Bitmap small = Bitmap.createScaledBitmap(source, sw, sh, true);
        int r = Math.max(1, Math.round(radius / scale));

        int[] pixels = new int[sw * sh];
        small.getPixels(pixels, 0, sw, 0, 0, sw, sh);
        if (small != source) {
            small.recycle();
        }
        int[] temp = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, temp, sw, sh, r);
            boxBlur(temp, pixels, sh, sw, r);
        }
        Bitmap blurredSmall = Bitmap.createBitmap(pixels, sw, sh, Bitmap.Config.ARGB_8888);
        Bitmap result = Bitmap.createScaledBitmap(blurredSmall, width, height, true);
        if (result != blurredSmall) {
            blurredSmall.recycle();
        }
        if (out != null && out.isMutable() && out.getWidth() == width && out.getHeight() == height) {
            int[] all = new int[width * height];
            result.getPixels(all, 0, width, 0, 0, width, height);
            out.setPixels(all, 0, width, 0, 0, width, height);
            result.recycle();
            result = out;
        }
        if (recycleSource && source != result && !source.isRecycled()) {
            source.recycle();
        }
        return result;
    }

    /**
     * Blurs each row of {@code in} (w x h) with a box of 2r+1 pixels and writes it transposed
     * into {@code out} (h x w), so two calls blur both directions.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r) {
        int div = r * 2 + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + clamp(i, w)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int pIn = in[row + clamp(x + r + 1, w)];
                int pOut = in[row + clamp(x - r, w)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int clamp(int i, int size) {
        return i < 0 ? 0 : (i >= size ? size - 1 : i);
    }
}
