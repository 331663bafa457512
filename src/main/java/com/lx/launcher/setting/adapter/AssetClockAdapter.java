/*
 * Builds clock-face previews for a grid from the zip files in an asset folder. getView asks
 * getPreview, which returns a bitmap from a static cache keyed by grid position. On a miss it
 * calls drawFace, which unzips the dial and hand images, copies the dial and draws the hour and
 * minute hands onto it at the current time. Because the cache is static and locked on itself,
 * previews outlive the adapter until destroy() recycles and clears them.
 */
package com.lx.launcher.setting.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Clock faces of an asset folder. Each face is a zip holding dial.png, hour.png and minute.png;
 * its cell shows the dial with both hands at the current time. The previews are kept until
 * destroy().
 */
public class AssetClockAdapter extends BaseAdapter {
    /**
     * Keyed by grid position and shared by every instance; all access goes through this object's
     * own lock, so destroy cannot recycle a bitmap while getPreview is handing it out.
     */
    private static final SparseArray<Bitmap> sPreviews = new SparseArray<Bitmap>();

    private final Context mContext;
    private final String mFolder;
    private final int mBgColor;
    private String[] mPaths;

    public AssetClockAdapter(Context context, String folder, int bgColor) {
        mContext = context;
        mFolder = folder;
        mBgColor = bgColor;
        try {
            mPaths = context.getAssets().list(folder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A failed listing leaves mPaths null; the empty array then gives a grid of zero cells
        // instead of a null dereference in getCount.
        if (mPaths == null) {
            mPaths = new String[0];
        }
    }

    /** File names of the faces, by grid position. */
    public String[] getPaths() {
        return mPaths;
    }

    /** Frees the previews when the picker closes. */
    public static void destroy() {
        synchronized (sPreviews) {
            for (int i = 0; i < sPreviews.size(); i++) {
                Bitmap bitmap = sPreviews.valueAt(i);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            sPreviews.clear();
        }
    }

    @Override
    public int getCount() {
        return mPaths.length;
    }

    @Override
    public Object getItem(int position) {
        return mPaths[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        // A recycled cell already has its layout and background, so only its image is set again
        // below.
        if (imageView == null) {
            imageView = new ImageView(mContext);
            imageView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setBackgroundColor(mBgColor);
        }
        imageView.setImageBitmap(getPreview(position));
        return imageView;
    }

    private Bitmap getPreview(int position) {
        synchronized (sPreviews) {
            Bitmap bitmap = sPreviews.get(position);
            // A missing or recycled entry is drawn anew; a face without a dial yields null, which
            // is cached too and so is drawn again on the next request.
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = drawFace(mFolder + "/" + mPaths[position]);
                sPreviews.put(position, bitmap);
            }
            return bitmap;
        }
    }

    private Bitmap drawFace(String assetPath) {
        Bitmap dial = null, hour = null, minute = null;
        ZipInputStream zip = null;
        try {
            InputStream in = mContext.getAssets().open(assetPath);
            zip = new ZipInputStream(in);
            ZipEntry entry;
            // Each decodeStream reads only the current entry, because the zip stream reports end
            // at the entry's end; names are matched by suffix, so files inside a subfolder still
            // count.
            while ((entry = zip.getNextEntry()) != null) {
                String name = entry.getName();
                if (name.endsWith("dial.png")) {
                    dial = BitmapFactory.decodeStream(zip);
                } else if (name.endsWith("hour.png")) {
                    hour = BitmapFactory.decodeStream(zip);
                } else if (name.endsWith("minute.png")) {
                    minute = BitmapFactory.decodeStream(zip);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    // Ignore
                }
            }
        }
        // Without a dial there is nothing to draw on; a missing hand is simply skipped by
        // drawHand.
        if (dial == null) {
            return null;
        }
        // Decoded bitmaps are immutable, so the Canvas needs this mutable copy to draw on.
        Bitmap face = dial.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(face);
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.MINUTE);
        // The hour hand moves 30 degrees per hour plus the minutes' share: at 3:30, (3 + 30/60) *
        // 30 = 105 degrees, with Calendar.HOUR running 0 to 11. The minute hand moves 6 degrees a
        // minute, so 30 minutes gives 180.
        drawHand(canvas, hour, face, (now.get(Calendar.HOUR) + minutes / 60f) * 30f);
        drawHand(canvas, minute, face, minutes * 6f);
        return face;
    }

    /** A hand drawn upright at the dial's centre, turned clockwise by degrees. */
    private static void drawHand(Canvas canvas, Bitmap hand, Bitmap face, float degrees) {
        if (hand == null) {
            return;
        }
        float cx = face.getWidth() / 2f;
        float cy = face.getHeight() / 2f;
        Matrix matrix = new Matrix();
        // The translation first centres the hand image on the dial, and the rotation then turns it
        // about the dial's centre; a 20 by 100 hand on a 200 by 200 dial sits at (90, 50) before
        // turning.
        matrix.setTranslate(cx - hand.getWidth() / 2f, cy - hand.getHeight() / 2f);
        matrix.postRotate(degrees, cx, cy);
        canvas.drawBitmap(hand, matrix, null);
    }
}
