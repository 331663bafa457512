package com.lansavik.launcher.image.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.lansavik.modules.image.ImageChoose;
import com.lansavik.modules.imagechoose.ChosenImage;
import com.lansavik.modules.imagechoose.ImageChooser;
import com.lansavik.modules.tools.ImageChooseModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * The "ImageChoose" module: picks a picture from the gallery (or a photo from the camera), cuts
 * it to the aspect asked for, scales it when a size is given, and saves it as a file in the app's
 * picture folder. The observable gives one ChosenImage with that path, or completes empty when the
 * pick is cancelled. The activity hands its results to onActivityResult (or one of its aliases).
 */
public class ImageChooseModuleImpl implements ImageChooseModule, ImageChoose, ImageChooser {

    private static final int REQUEST_GALLERY = 3561;
    private static final int REQUEST_CAMERA = 3562;

    private Activity activity;
    private PublishSubject<Intent> pending;
    private int pendingRequest;

    @Override
    public ImageChooser with(Activity activity) {
        this.activity = activity;
        return this;
    }

    @Override
    public Request choose(final Activity activity) {
        this.activity = activity;
        return new Request() {
            @Override
            public Observable<Object> size(int width, int height) {
                return pick(activity, REQUEST_GALLERY, width, height, true).cast(Object.class);
            }

            @Override
            public Observable<Object> resize(int width, int height) {
                return size(width, height);
            }
        };
    }

    /** Cuts to the aspect aspectX:aspectY (free when either is 0 or less), at the picture's size. */
    @Override
    public Observable<Object> choose(int aspectX, int aspectY) {
        return pick(activity, REQUEST_GALLERY, aspectX, aspectY, false).cast(Object.class);
    }

    @Override
    public Picker getPicker(final Activity activity) {
        this.activity = activity;
        return new Picker() {
            @Override
            public Observable<ChosenImage> pickFromGallery(int width, int height) {
                return pick(activity, REQUEST_GALLERY, width, height, true);
            }

            @Override
            public Observable<ChosenImage> takePhoto(int width, int height) {
                return pick(activity, REQUEST_CAMERA, width, height, true);
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void handleResult(int requestCode, int resultCode, Intent data) {
        handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        PublishSubject<Intent> subject;
        synchronized (this) {
            if (pending == null || requestCode != pendingRequest) {
                return false;
            }
            subject = pending;
            pending = null;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            subject.onNext(data);
        }
        subject.onCompleted();
        return true;
    }

    /**
     * Starts the gallery or the camera and turns its result into a saved picture. With scale the
     * picture is cut to width:height and scaled to that size; otherwise it is only cut to that
     * aspect. A width or height of 0 or less keeps the whole picture.
     */
    private Observable<ChosenImage> pick(Activity activity, int requestCode, final int width,
            final int height, final boolean scale) {
        final Context context = activity.getApplicationContext();
        PublishSubject<Intent> subject = PublishSubject.create();
        synchronized (this) {
            if (pending != null) {
                pending.onCompleted();
            }
            pending = subject;
            pendingRequest = requestCode;
        }
        Intent intent;
        if (requestCode == REQUEST_CAMERA) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        }
        activity.startActivityForResult(intent, requestCode);
        return subject.take(1).flatMap(new Func1<Intent, Observable<ChosenImage>>() {
            @Override
            public Observable<ChosenImage> call(final Intent data) {
                return Observable.fromCallable(new Callable<ChosenImage>() {
                    @Override
                    public ChosenImage call() throws IOException {
                        return save(context, data, width, height, scale);
                    }
                }).subscribeOn(Schedulers.io());
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    private static ChosenImage save(Context context, Intent data, int width, int height,
            boolean scale) throws IOException {
        Bitmap bitmap = data.getData() != null ? decode(context, data.getData())
                : (Bitmap) data.getParcelableExtra("data");
        if (bitmap == null) {
            throw new IOException("no picture in the result");
        }
        if (width > 0 && height > 0) {
            bitmap = cutToAspect(bitmap, (float) width / height);
            if (scale) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
        }
        File dir = new File(context.getExternalFilesDir(null) != null
                ? context.getExternalFilesDir(null) : context.getFilesDir(), "images");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        boolean png = bitmap.hasAlpha();
        File file = new File(dir, "choose_" + System.currentTimeMillis() + (png ? ".png" : ".jpg"));
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 95, out);
        } finally {
            out.close();
        }
        return new ChosenImage(file.getAbsolutePath());
    }

    /** Decodes at no more than twice the screen's longer side, to stay within memory. */
    private static Bitmap decode(Context context, Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        int limit = 2 * Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > limit) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /** The largest centred part of the picture with the aspect. */
    private static Bitmap cutToAspect(Bitmap bitmap, float aspect) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cw = w;
        int ch = Math.round(w / aspect);
        if (ch > h) {
            ch = h;
            cw = Math.round(h * aspect);
        }
        if (cw == w && ch == h) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw), Math.max(1, ch));
    }
}
