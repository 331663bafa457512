/*
 * Takes source path, target path, target size and an optional confirm config from intent extras,
 * decodes the picture downsampled and shows it in CropView. The frame lives in view coordinates;
 * on save getCropRect maps it back to bitmap pixels, the activity cuts and optionally scales the
 * bitmap, writes it as JPEG at quality 95 and finishes with the path. Bad input ends the screen at
 * once with RESULT_CANCELED.
 */
package com.lansavik.imageedit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.modules.imageedit.SaveConfirmConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Cuts a picture to the aspect of width x height: the frame is moved over the picture by drag.
 * Saving asks with the caller's dialog, writes the cut to the target path and returns "path" and
 * "confirmCode" (the code of the button that was pressed). With keepRatio the cut keeps the
 * picture's resolution; otherwise it is scaled to width x height.
 */
public class ImageEditActivity extends Activity {

    /**
     * ImageEditModuleImpl writes these same keys as literals, so renaming one side breaks the
     * link.
     */
    public static final String EXTRA_SRC = "srcPath";
    public static final String EXTRA_TARGET = "targetPath";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    public static final String EXTRA_KEEP_RATIO = "keepRatio";
    public static final String EXTRA_CONFIG = "config";

    private Bitmap bitmap;
    private CropView cropView;
    private SaveConfirmConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String srcPath = intent.getStringExtra(EXTRA_SRC);
        config = (SaveConfirmConfig) intent.getSerializableExtra(EXTRA_CONFIG);
        int width = intent.getIntExtra(EXTRA_WIDTH, 0);
        int height = intent.getIntExtra(EXTRA_HEIGHT, 0);
        bitmap = srcPath != null ? decode(srcPath) : null;
        // A missing source, an undecodable file or a non-positive size ends the screen cancelled;
        // the size check also keeps the aspect division below from dividing by zero.
        if (bitmap == null || width <= 0 || height <= 0) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        // The aspect is width over height as a float: 1080x540 gives 2.0, a frame twice as wide as
        // tall.
        cropView = new CropView(this, bitmap, (float) width / height);
        root.addView(cropView);
        Button save = new Button(this);
        save.setText(android.R.string.ok);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSave();
            }
        });
        root.addView(save, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
    }

    private void confirmSave() {
        // Without a config no dialog is shown and the result carries confirm code 0.
        if (config == null) {
            save(0);
            return;
        }
        WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(this);
        builder.setTitle(config.title);
        builder.setMessage(config.message);
        builder.setPositiveButton(config.positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save(config.positiveCode);
            }
        });
        builder.setNegativeButton(config.negativeText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                save(config.negativeCode);
            }
        });
        builder.show();
    }

    private void save(int confirmCode) {
        Intent intent = getIntent();
        String targetPath = intent.getStringExtra(EXTRA_TARGET);
        Rect crop = cropView.getCropRect();
        // The crop rect is in decoded-bitmap pixels, so without scaling the output has the
        // resolution of the downsampled bitmap, not of the file.
        Bitmap result = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
        // keepRatio counts as true when the extra is absent; when false the cut is stretched to
        // the requested size, e.g. a 400x200 cut becomes 1080x540.
        if (!intent.getBooleanExtra(EXTRA_KEEP_RATIO, true)) {
            result = Bitmap.createScaledBitmap(result, intent.getIntExtra(EXTRA_WIDTH, crop.width()),
                    intent.getIntExtra(EXTRA_HEIGHT, crop.height()), true);
        }
        try {
            File target = new File(targetPath);
            target.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(target);
            try {
                result.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // On a write failure the message is shown and the screen stays open, so saving can be
            // tried again.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", targetPath);
        // confirmCode tells the caller which dialog button led to this save.
        data.putExtra("confirmCode", confirmCode);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Decodes at no more than twice the screen's longer side, to stay within memory. */
    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set only outWidth and outHeight are filled; no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);
        int limit = 2 * Math.max(getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        // Doubles the sample size until the longer side fits: on a 1080x1920 screen the limit is
        // 3840, and an 8000-pixel side gives 8000 then 4000, both too large, then 2000, so
        // inSampleSize ends at 4.
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > limit) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Shows the picture fitted in the view, with the largest frame of the aspect, movable. */
    private static class CropView extends View {

        private final Bitmap bitmap;
        private final float aspect;
        private final Paint framePaint = new Paint();
        private final Paint shadePaint = new Paint();
        private final RectF imageRect = new RectF();
        private final RectF frame = new RectF();
        private float lastX;
        private float lastY;

        CropView(Context context, Bitmap bitmap, float aspect) {
            super(context);
            this.bitmap = bitmap;
            this.aspect = aspect;
            framePaint.setColor(Color.WHITE);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(3);
            shadePaint.setColor(0x99000000);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // Fits the bitmap in the view keeping its proportions and centres it: a 2000x1000
            // bitmap in a 1000x1600 view gets scale 0.5 and a 1000x500 image rect from y 550 to
            // 1050.
            float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
            float iw = bitmap.getWidth() * scale;
            float ih = bitmap.getHeight() * scale;
            imageRect.set((w - iw) / 2, (h - ih) / 2, (w + iw) / 2, (h + ih) / 2);
            // Starts at the full image width and falls back to the full height when the aspect
            // would overflow it: in that 1000x500 rect with aspect 1.0, fh 1000 exceeds 500, so
            // the frame is 500x500.
            float fw = iw;
            float fh = fw / aspect;
            if (fh > ih) {
                fh = ih;
                fw = fh * aspect;
            }
            // The frame starts centred, and any size change resets it there, dropping a previous
            // drag.
            frame.set(imageRect.centerX() - fw / 2, imageRect.centerY() - fh / 2,
                    imageRect.centerX() + fw / 2, imageRect.centerY() + fh / 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, null, imageRect, null);
            // Bands above and below span the image width, side pieces only the frame's height, so
            // no area is shaded twice.
            canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, frame.top, shadePaint);
            canvas.drawRect(imageRect.left, frame.bottom, imageRect.right, imageRect.bottom, shadePaint);
            canvas.drawRect(imageRect.left, frame.top, frame.left, frame.bottom, shadePaint);
            canvas.drawRect(frame.right, frame.top, imageRect.right, frame.bottom, shadePaint);
            canvas.drawRect(frame, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                // Clamps the step so the frame stays inside the image rect: with frame.left 10
                // right of imageRect.left, a drag of -25 becomes -10.
                dx = Math.max(imageRect.left - frame.left, Math.min(imageRect.right - frame.right, dx));
                dy = Math.max(imageRect.top - frame.top, Math.min(imageRect.bottom - frame.bottom, dy));
                frame.offset(dx, dy);
                invalidate();
            }
            // The last position is taken on every event, ACTION_DOWN included, so the first move
            // measures from where the finger touched.
            lastX = event.getX();
            lastY = event.getY();
            // Returning true claims the gesture, so later move events reach this view.
            return true;
        }

        /** The frame in the bitmap's own pixels. */
        Rect getCropRect() {
            // One factor serves both axes because the image rect keeps the bitmap's proportions; a
            // 2000-wide bitmap shown 1000 wide gives 2.
            float scale = bitmap.getWidth() / imageRect.width();
            Rect rect = new Rect(Math.round((frame.left - imageRect.left) * scale),
                    Math.round((frame.top - imageRect.top) * scale),
                    Math.round((frame.right - imageRect.left) * scale),
                    Math.round((frame.bottom - imageRect.top) * scale));
            // Rounding can push an edge a pixel past the bitmap; intersect trims the rect to its
            // bounds before createBitmap uses it.
            rect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            return rect;
        }
    }
}
