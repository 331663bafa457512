/*
 * An image view that shows a bitmap through a transform matrix, lets the user pan it with one
 * finger and pinch-zoom it, and cuts selected rectangles of what is on screen into image files.
 * Each touch event goes first to a scale detector that zooms the matrix, then onTouchEvent pans
 * once movement passes the touch slop. On release, an image smaller than the view on both axes
 * animates back to the fit scale and offset that setImageBitmap stored. saveCrops snapshots the
 * matrix, bitmap and format into a CropTask. When subscribed on the io scheduler, that task writes
 * one file per rectangle and emits each path.
 */
package com.lansavik.themecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.lansavik.common.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class PictureView extends ImageView {

    private ScaleGestureDetector scaleDetector;
    private Matrix matrix;
    private int touchSlop;
    private Bitmap bitmap;
    /**
     * Scale at which a portrait bitmap's height equals the view height; the target of the
     * snap-back zoom.
     */
    private float fitScale;
    /**
     * Translation that centres the bitmap horizontally at fitScale; the snap-back zoom moves back
     * to it.
     */
    private Point offset = new Point();
    /**
     * Reused buffers for the bitmap bounds mapped into view coordinates, so centerIfSmaller
     * allocates nothing per release.
     */
    private RectF mappedRectF = new RectF();
    private Rect mappedRect = new Rect();
    /**
     * Scratch array overwritten by every getMatrixValue call.
     */
    private final float[] matrixValues = new float[9];

    private TapListener tapListener;

    static final int TOUCH_MODE_NONE = 0;
    static final int TOUCH_MODE_TRANSLATING = 2;
    static final int TOUCH_MODE_ZOOMING = 3;
    /**
     * NONE until a pinch begins or a drag passes the touch slop, and reset to NONE on release; a
     * release that finds NONE counts as a tap.
     */
    private int touchMode = TOUCH_MODE_NONE;
    private Bitmap.CompressFormat saveFormat = Bitmap.CompressFormat.PNG;

    public PictureView(Context context) {
        super(context);
        init(context);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    protected void init(Context context) {
        // The null check makes the setup run only once. MATRIX scale type makes the view draw
        // through matrix rather than fitting the image itself.
        if (scaleDetector == null) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            scaleDetector = new ScaleGestureDetector(context, scaleListener);
            matrix = new Matrix();
            setImageMatrix(matrix);
            setScaleType(ScaleType.MATRIX);
        }
    }

    public void setOnTapListener(final TapListener listener) {
        this.tapListener = listener;
    }

    public void zoomBy(final float scale, final float focusX, final float focusY, final boolean immediate) {
        // Scales about the focus point on top of the current pan and zoom; nothing is done when
        // immediate is true.
        if (this != null && !immediate) {
            matrix.postScale(scale, scale, focusX, focusY);
            updateImageMatrix();
        }
    }

    public void updateImageMatrix() {
        setImageMatrix(matrix);
    }

    public float getScale() {
        // Length of the matrix's x basis vector, sqrt(scaleX² + skewY²), which equals the zoom
        // even if the matrix held a rotation; e.g. scaleX 0.96 and skewY 0 give 0.96.
        return (float) Math.sqrt((float) Math.pow(getMatrixValue(matrix, Matrix.MSCALE_X), 2) + (float) Math.pow(getMatrixValue(matrix, Matrix.MSKEW_Y), 2));
    }

    private float getMatrixValue(final Matrix matrix, final int valueIndex) {
        matrix.getValues(matrixValues);
        return matrixValues[valueIndex];
    }

    /**
     * Maps the bitmap bounds through the matrix to find where the image sits. If the image is both
     * narrower and shorter than the view, this posts a zoom back to fitScale around the image
     * centre and returns false; otherwise it returns true and changes nothing. With no bitmap it
     * returns false.
     */
    public boolean centerIfSmaller() {
        if (bitmap == null) return false;

        mappedRectF.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(mappedRectF);

        mappedRect.set(
                Math.round(mappedRectF.left),
                Math.round(mappedRectF.top),
                Math.round(mappedRectF.right),
                Math.round(mappedRectF.bottom));

        int width = getWidth();
        int height = getHeight();

        if (mappedRect.width() < width && mappedRect.height() < height) {
            post(new ZoomAnimation(getScale(), fitScale, mappedRectF.centerX(), mappedRectF.centerY()));
            return false;
        }
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);

        if(bitmap != bm){
            bitmap = bm;
        }

        // Only a bitmap taller than it is wide gets a new matrix and a new snap-back target;
        // square or landscape bitmaps keep the previous matrix. The view's current size is used,
        // so it needs to be laid out already.
        if(bitmap != null && bitmap.getHeight() > bitmap.getWidth()){
            fitScale = getHeight() / (float) bitmap.getHeight();

            // Example: view 1080x1920, bitmap 1000x2000: fitScale 0.96, scaled width 960, offset
            // (1080 - 960) / 2 = 60.
            float startTranslateValue = (getWidth() - fitScale * bitmap.getWidth()) / 2;
            final int startTranslateX = (int) startTranslateValue;
            final int startTranslateY = 0;

            offset.x = startTranslateX;
            offset.y = startTranslateY;
            visibleRect.set(
                    startTranslateX,
                    startTranslateY,
                    (int) (bitmap.getWidth() * fitScale + startTranslateX),
                    getHeight());

            // Reset first so the previous bitmap's pan and zoom don't carry over.
            matrix.reset();
            matrix.postScale(fitScale, fitScale, 0, 0);
            matrix.postTranslate(startTranslateX, startTranslateY);
            updateImageMatrix();
        }
    }

    public void setSaveFormat(Bitmap.CompressFormat format){
        if(this.saveFormat != format){
            this.saveFormat = format;
        }
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The factor is relative to the previous scale event, so each event multiplies the
            // current zoom around the fingers' focus point.
            float scale = detector.getScaleFactor();
            final float focusX = detector.getFocusX();
            final float focusY = detector.getFocusY();

            zoomBy(scale, focusX, focusY, false);

            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Marks the gesture as a zoom, so moves aren't panned and the release isn't taken as a
            // tap.
            touchMode = TOUCH_MODE_ZOOMING;
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
        }
    };
    private PointF lastTouch = new PointF();

    private Rect visibleRect = new Rect();

    static final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        final int action = MotionEventCompat.getActionMasked(event);
        final int previousMode = touchMode;

        // The scale detector sees every event first, so onScaleBegin can set touchMode before the
        // switch reads it.
        handled = scaleDetector.onTouchEvent(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Starting point for both the slop check and the first pan step.
                lastTouch.set(event.getX(), event.getY());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Runs on every release, taps included.
                centerIfSmaller();

                if (touchMode != TOUCH_MODE_NONE) {
                    touchMode = TOUCH_MODE_NONE;
                } else if (tapListener != null) {
                    tapListener.onSingleTap(this);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Slop is measured from the DOWN point, because lastTouch is only updated once
                // panning starts; the first pan step therefore covers the whole distance moved so
                // far.
                if(previousMode == TOUCH_MODE_NONE){
                    float dx = event.getX() - lastTouch.x;
                    float dy = event.getY() - lastTouch.y;
                    if(Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop){
                        touchMode = TOUCH_MODE_TRANSLATING;
                    }
                }

                // During a zoom, or before the slop is passed, moves are reported as unhandled.
                if (touchMode != TOUCH_MODE_TRANSLATING) {
                    handled = false;
                    break;
                }
                float dx = event.getX() - lastTouch.x;
                float dy = event.getY() - lastTouch.y;

                lastTouch.set(event.getX(), event.getY());

                matrix.postTranslate(dx, dy);
                updateImageMatrix();
                handled = true;
                break;
        }
        return handled;
    }

    /**
     * Runs once per animation frame for 200 ms, easing the zoom from startScale to targetScale
     * about a fixed pivot while pulling the translation towards offset.
     */
    private class ZoomAnimation implements Runnable {
        private final float pivotX;
        private final float pivotY;
        private final long startTime;
        private final float targetScale;
        private final float startScale;
        private final float startTranslateX;
        private final float startTranslateY;

        public ZoomAnimation(final float startScale, final float targetScale, final float pivotX, final float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            this.startTime = System.currentTimeMillis();
            this.startScale = startScale;
            this.targetScale = targetScale;

            this.startTranslateX = getMatrixValue(matrix, Matrix.MTRANS_X);
            this.startTranslateY = getMatrixValue(matrix, Matrix.MTRANS_Y);
        }

        @Override
        public void run() {
            float t = elapsedFraction();
            float scale = startScale + t * (targetScale - startScale);

            // Scales already in the matrix multiply, so only the ratio to the current scale is
            // applied; e.g. current 0.5 and frame target 0.6 give a post-scale of 1.2.
            float deltaScale = scale / getScale();

            matrix.postScale(deltaScale, deltaScale, pivotX, pivotY);

            // Closes fraction t of the remaining gap to offset; at t = 1 the whole gap closes, so
            // the animation ends exactly on offset.
            float dx = (offset.x - getMatrixValue(matrix, Matrix.MTRANS_X)) * t;
            float dy = (offset.y - getMatrixValue(matrix, Matrix.MTRANS_Y)) * t;

            matrix.postTranslate(dx, dy);
            updateImageMatrix();

            if (t < 1f) {
                ViewCompat.postOnAnimation(PictureView.this, this);
            }
        }

        private float elapsedFraction() {
            // Elapsed time over 200 ms, capped at 1 so the last frame lands on the target and
            // stops reposting.
            float elapsedFraction = Math.min(1f, (System.currentTimeMillis() - startTime) * 1f / 200);
            return interpolator.getInterpolation(elapsedFraction);
        }
    }

    /**
     * Sets inSampleSize to the floored ratio of actual to requested size, or 1 if the image
     * already fits. It also clears inJustDecodeBounds so the next decode with these options loads
     * pixels. Example: 4000x3000 image, 1000x1000 request: ratios 4 and 3, giving 3.
     */
    public static void calculateInSampleSize(
            int reqWidth, int reqHeight, int width, int height, BitmapFactory.Options options) {

        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Use the floored ratio of actual to requested size; a zero request ignores that dimension.
            if (reqHeight == 0) {
                inSampleSize = (int) Math.floor((float) width / reqWidth);
            } else if (reqWidth == 0) {
                inSampleSize = (int) Math.floor((float) height / reqHeight);
            } else {
                final int heightRatio = (int) Math.floor((float) height / reqHeight);
                final int widthRatio = (int) Math.floor((float) width / reqWidth);

                // Choose the smallest ratio as inSampleSize value, this will guarantee
                // a final image with both dimensions larger than or equal to the
                // requested height and width.
                inSampleSize = Math.min(heightRatio, widthRatio);
            }
        }
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
    }

    public Observable<String> saveCrops(List<Rect> rects) {
        // The view size, bitmap, a copy of the matrix and saveFormat are captured now, before the
        // task runs on the io scheduler.
        return Observable.create(new CropTask(getContext(), getWidth(), getHeight(), rects))
                .subscribeOn(Schedulers.io());
    }

    public interface TapListener {
        void onSingleTap(View view);
    }

    /**
     * Holds the application context rather than the view's, a copy of the matrix so later gestures
     * don't change the crop, and the same bitmap object.
     */
    private class CropTask implements Observable.OnSubscribe<String> {

        private final int width;
        private final int height;

        private final List<Rect> rects;
        private Context context;
        private final Bitmap bitmap;
        private final Matrix matrix;
        private final Bitmap.CompressFormat saveFormat;

        public CropTask(Context context, int width, int height, List<Rect> rects) {
            this.context = context.getApplicationContext();
            this.width = width;
            this.height = height;
            this.rects = rects;
            this.bitmap = PictureView.this.bitmap;
            this.matrix = new Matrix(PictureView.this.matrix);
            this.saveFormat = PictureView.this.saveFormat;
        }

        @Override
        public void call(Subscriber<? super String> subscriber) {
            writeCrops(subscriber);
        }

        /**
         * First cuts the bitmap region under the view and scales it by the matrix, so its pixels
         * line up with view coordinates measured from the image's on-screen edge. Each rect is
         * then cut from that, compressed and written. One value is emitted per rect, a path or
         * null on failure, then completion.
         */
        public void writeCrops(final Subscriber<? super String> subscriber){
            Bitmap.CompressFormat format = saveFormat;

            RectF mappedRectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(mappedRectF);
            // s is the current zoom, read from the mapped height. cw and ch are the view size in
            // bitmap pixels. sx and sy are the bitmap pixel at the view's top-left, negative when
            // the image edge lies inside the view.
            float s = mappedRectF.height() / bitmap.getHeight();
            int cw = Math.round(width / s);
            int ch = Math.round(height / s);
            int sx = Math.round(mappedRectF.left / -s);
            int sy = Math.round(mappedRectF.top / -s);

            // Keeps the region inside the bitmap. A negative offset means the image edge lies
            // inside the view, so the region starts at 0.
            if(cw + sx > bitmap.getWidth()){
                // Example: bitmap 1000x2000 at scale 0.96 with its left edge at view x 60: sx =
                // round(-62.5) = -62, cw = round(1080 / 0.96) = 1125, and 1125 - 62 exceeds 1000,
                // so cw becomes 1000.
                cw = bitmap.getWidth() - Math.max(sx, 0);
            }

            if(ch + sy > bitmap.getHeight()){
                ch = bitmap.getHeight() - Math.max(sy, 0);
            }

            if(Logger.isEnabled()){
                Logger.get().log("crop; scaled: " + s
                        + " left: " + sx + ", top: " + sy + ", w: " + cw + ", h: " + ch + ", bit_w: " + bitmap.getWidth() + ", bit_h: " + bitmap.getHeight() + ";" + mappedRectF);
            }

            Bitmap screenShot = Bitmap.createBitmap(bitmap, Math.max(sx, 0), Math.max(sy, 0),
                    cw, ch, matrix, true);

            // All crops go to cuts/ under the app's files directory; each run rewrites crop1,
            // crop2 and so on from 1.
            File outputDir = new File(context.getFilesDir(), "cuts/");

            if (!outputDir.exists()) {
                outputDir.mkdirs();
            }

            String lastPathSegment = "crop";
            // PNG gets .png; any other format gets .jpg.
            String ext = format == Bitmap.CompressFormat.PNG ? ".png" : ".jpg";

            int i = 0;

            for(Rect rect : rects){
                i++;
                File outputFile = new File(outputDir, lastPathSegment + i + ext);
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(outputFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    // Emits null so subscribers still get one value per rect.
                    subscriber.onNext(null);
                    continue;
                }
                try {
                    int top = rect.top;
                    // When the image edge lies inside the view, screenShot starts at that edge, so
                    // rect coordinates are shifted back by it; e.g. sx -62 at s 0.96 moves left
                    // back by 60 pixels.
                    if(sy < 0){
                        top += Math.round(sy * s);
                    }
                    int left = rect.left;
                    if(sx < 0){
                        left += Math.round(sx * s);
                    }

                    Bitmap out = Bitmap.createBitmap(screenShot, left, top, rect.width(), rect.height());
                    // Quality 75 applies to lossy formats; PNG ignores it.
                    out.compress(format, 75, fileOutputStream);
                    out.recycle();
                    subscriber.onNext(outputFile.getAbsolutePath());
                }catch (Exception e){
                    e.printStackTrace();
                    subscriber.onNext(null);
                } finally {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Recycled only after every rect has been cut from it.
            screenShot.recycle();
            subscriber.onCompleted();
        }
    }
}
