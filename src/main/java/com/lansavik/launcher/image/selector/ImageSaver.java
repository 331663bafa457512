package com.lansavik.launcher.image.selector;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks several pictures through {@link ImageSelectorActivity} and keeps copies of them in the
 * app's gallery folder. The selector saves the copies with {@link #save}; the screen that started
 * it gets their addresses ("file://" URIs) through {@link #handleResult}.
 */
public final class ImageSaver {

    /** Told of the pictures saved by the selector. */
    public interface Listener {
        void onImagesSelected(List<String> selected);
    }

    public static final int REQUEST_SELECT_IMAGES = 3571;

    private static final ArrayList<String> sSaved = new ArrayList<String>();

    private ImageSaver() {
    }

    public static void startPicker(Fragment fragment) {
        synchronized (sSaved) {
            sSaved.clear();
        }
        Intent intent = new Intent(fragment.getActivity(), ImageSelectorActivity.class);
        fragment.startActivityForResult(intent, REQUEST_SELECT_IMAGES);
    }

    /** Copies the pictures (content or file addresses) into the gallery folder. */
    public static void save(Context context, List<String> paths) throws IOException {
        File dir = getGalleryDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        ArrayList<String> saved = new ArrayList<String>(paths.size());
        long now = System.currentTimeMillis();
        for (int i = 0; i < paths.size(); i++) {
            Uri source = Uri.parse(paths.get(i));
            File target = new File(dir, "gallery_" + now + "_" + i + ".jpg");
            InputStream in = "file".equals(source.getScheme()) || source.getScheme() == null
                    ? new java.io.FileInputStream(source.getPath())
                    : context.getContentResolver().openInputStream(source);
            if (in == null) {
                throw new IOException("cannot open " + source);
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            saved.add(Uri.fromFile(target).toString());
        }
        synchronized (sSaved) {
            sSaved.addAll(saved);
        }
    }

    /**
     * True when the result was the selector's; with RESULT_OK the saved pictures go to the
     * listener.
     */
    public static boolean handleResult(Activity activity, Listener listener, int requestCode,
                                       int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_IMAGES) {
            return false;
        }
        ArrayList<String> saved;
        synchronized (sSaved) {
            saved = new ArrayList<String>(sSaved);
            sSaved.clear();
        }
        if (resultCode == Activity.RESULT_OK && listener != null && !saved.isEmpty()) {
            listener.onImagesSelected(saved);
        }
        return true;
    }

    private static File getGalleryDir(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "gallery");
    }
}
