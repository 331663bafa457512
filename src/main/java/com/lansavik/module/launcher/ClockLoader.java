package com.lansavik.module.launcher;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.lansavik.module.launcher.view.cell.DigitalClockCellView;
import com.lansavik.modules.launcher.model.ClockFaceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Opens clock packages for the clock tile off the main thread. A package is a zip with dial.png,
 * hour.png and minute.png, named by a path of the form "clock:///android_asset/..." (bundled) or
 * "clock:///some/file.zip" (on storage). A package that opens and holds a dial is handed to the
 * tile with each hand turning about the dial's centre by the foot of its picture; one that does
 * not is dropped.
 */
public class ClockLoader {

    private static final String SCHEME = "clock://";
    private static final String ASSET_PREFIX = "/android_asset/";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ClockLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** One load in progress; the tile keeps it so that it starts no second one. */
    public class LoadListener implements Runnable {

        private final String path;
        private final DigitalClockCellView target;

        LoadListener(String path, DigitalClockCellView target) {
            this.path = path;
            this.target = target;
        }

        @Override
        public void run() {
            ClockFaceInfo face = readFace(path);
            final ClockSource source = face != null ? new ClockSource(path, face) : null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A null source leaves the tile on its current clock.
                    target.setClockInfo(source);
                }
            });
        }
    }

    public LoadListener load(String path, DigitalClockCellView target) {
        LoadListener listener = new LoadListener(path, target);
        new Thread(listener, "clock-loader").start();
        return listener;
    }

    /** The face of a package that holds a dial, each hand's pivot at its picture's foot; else null. */
    private ClockFaceInfo readFace(String path) {
        if (path == null || !path.startsWith(SCHEME)) {
            return null;
        }
        String local = path.substring(SCHEME.length());
        InputStream in = null;
        try {
            if (local.startsWith(ASSET_PREFIX)) {
                in = context.getAssets().open(local.substring(ASSET_PREFIX.length()));
            } else {
                in = new FileInputStream(new File(local));
            }
            ZipInputStream zip = new ZipInputStream(in);
            in = zip;
            ClockFaceInfo face = ClockFaceInfo.defaultInfo();
            boolean dial = false;
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                if ("dial.png".equals(entry.getName())) {
                    dial = true;
                } else if ("hour.png".equals(entry.getName())) {
                    face = new ClockFaceInfo(face.getHandPositions(), foot(zip), face.getMinuteHand());
                } else if ("minute.png".equals(entry.getName())) {
                    face = new ClockFaceInfo(face.getHandPositions(), face.getHourHand(), foot(zip));
                }
            }
            return dial ? face : null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /** The middle of a hand picture's bottom edge. */
    private static ClockFaceInfo.HandSpec foot(InputStream in) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(in, null, options);
        return new ClockFaceInfo.HandSpec(options.outWidth / 2, options.outHeight);
    }
}
