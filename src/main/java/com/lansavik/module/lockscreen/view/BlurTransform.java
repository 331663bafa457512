package com.lansavik.module.lockscreen.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

/**
 * Blurs a picture for the lock screen's blurred background layer: a box blur of the given radius,
 * run twice over rows and columns, which comes close to a gaussian blur.
 */
public class BlurTransform implements Transformation {

    private final int radius;

    public BlurTransform(Context context, int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        if (radius < 1) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[Math.max(w, h)];
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                blurLine(pixels, y * w, 1, w, buffer);
            }
            for (int x = 0; x < w; x++) {
                blurLine(pixels, x, w, h, buffer);
            }
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, w, 0, 0, w, h);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    /** Averages each pixel of one line (n pixels from start, step apart) over radius on each side. */
    private void blurLine(int[] pixels, int start, int step, int n, int[] buffer) {
        for (int i = 0; i < n; i++) {
            buffer[i] = pixels[start + i * step];
        }
        for (int i = 0; i < n; i++) {
            int a = 0, r = 0, g = 0, b = 0, count = 0;
            int from = Math.max(0, i - radius);
            int to = Math.min(n - 1, i + radius);
            for (int j = from; j <= to; j++) {
                int c = buffer[j];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
                count++;
            }
            pixels[start + i * step] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
        }
    }

    @Override
    public String key() {
        return "blur(" + radius + ")";
    }
}
