/*
 * Turns wrong unlocks into stored front-camera photos and, when mail notification is switched on,
 * a mail draft with the photo attached. capture() checks the switch and camera support, opens the
 * first front-facing camera and takes one picture; the picture's callback writes it through save()
 * and then releases the camera. Every setting lives in the default SharedPreferences, and the
 * records are just the files in the intruder folder, which the count, list and delete methods read
 * each time. onStart must run first, since prefs() throws until the context is set.
 */
package com.lansavik.module.intruder.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.modules.intruder.IntruderCapture;
import com.lansavik.modules.intruder.model.IntruderRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The "intruder" module: after wrong unlocks, takes a photo with the front camera into the app's
 * "intruder" folder (one JPEG a record, named by its time), and mails it to "intruder.email" while
 * "intruder.email_notification" is on. Its switch is the configure preference "intruder.enable".
 */
public class IntruderCaptureImpl implements IntruderCapture, ServiceLocator.Startable {

    private Context mContext;

    @Override
    public void onStart(Context context) {
        // Prefers the application context and uses the given context only when
        // getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private SharedPreferences prefs() {
        if (mContext == null) {
            throw new IllegalStateException("the intruder module is not started");
        }
        return PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    private File folder() {
        File dir = new File(mContext.getFilesDir(), "intruder");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    public boolean isSupported() {
        // Returns false before onStart instead of throwing as the preference getters do.
        return mContext != null && mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    @Override
    public boolean isEnabled() {
        return prefs().getBoolean("intruder.enable", false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        prefs().edit().putBoolean("intruder.enable", enabled).apply();
    }

    /** Takes one front-camera photo when switched on and supported; failures leave no record. */
    @Override
    public void capture() {
        if (!isEnabled() || !isSupported()) {
            return;
        }
        int front = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Takes the first camera reported as front-facing; if none is found, front stays -1 and
        // capture ends.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                front = i;
                break;
            }
        }
        if (front < 0) {
            return;
        }
        final Camera camera;
        try {
            // Camera.open throws RuntimeException when the camera is busy or unavailable, and no
            // photo is taken then.
            camera = Camera.open(front);
        } catch (RuntimeException e) {
            return;
        }
        try {
            // The Camera API needs a running preview before takePicture, so a SurfaceTexture that
            // is never shown serves as the preview target.
            camera.setPreviewTexture(new SurfaceTexture(0));
            camera.startPreview();
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    // Saving comes before release, so the camera is freed only after the data is
                    // written.
                    save(data);
                    cam.release();
                }
            });
        } catch (IOException | RuntimeException e) {
            // When setup or takePicture throws, no callback will run, so the camera is released
            // here.
            camera.release();
        }
    }

    private void save(byte[] data) {
        if (data == null) {
            return;
        }
        // The name is the capture time in milliseconds, such as 5000.jpg, and timeOf reads that
        // number back.
        File file = new File(folder(), System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(data);
            prefs().edit().putInt("intruder.record", getRecordCount()).apply();
            if (isEmailNotificationEnabled() && !TextUtils.isEmpty(getEmail())) {
                sendMail(file);
            }
        } catch (IOException e) {
            // A photo that could not be written fully is removed, so it leaves no partial record.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** Hands the photo to the user's mail app, addressed to the intruder email. */
    private void sendMail(File photo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getEmail()});
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.intruder_title));
        // getUriForFile needs a declared FileProvider with the authority of the package name plus
        // ".intruder", covering this folder; otherwise it throws IllegalArgumentException.
        intent.putExtra(Intent.EXTRA_STREAM,
                FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".intruder", photo));
        // NEW_TASK is required to start an activity from a non-Activity context, and the read
        // grant lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no mail app on this phone
        }
    }

    private File[] files() {
        File[] files = folder().listFiles();
        // listFiles returns null when the folder cannot be listed; an empty array makes that count
        // as zero records.
        return files == null ? new File[0] : files;
    }

    @Override
    public int getRecordCount() {
        return files().length;
    }

    /** The records, newest first; a record's id is its time in seconds, as the screens keep ids as int. */
    @Override
    public ArrayList<IntruderRecord> getRecords() {
        File[] files = files();
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        ArrayList<IntruderRecord> records = new ArrayList<>(files.length);
        for (File f : files) {
            long time = timeOf(f);
            // Records are sorted by modification time but identified by the time in the name:
            // 5000.jpg gives time 5000 and id 5, and photos from the same second share an id.
            records.add(new IntruderRecord(time / 1000, f.getAbsolutePath(), time));
        }
        return records;
    }

    private static long timeOf(File f) {
        String name = f.getName();
        // Parses the part before the first dot; a name with no dot, or starting with one, is
        // parsed whole, and a non-number such as photo.jpg falls back to the modification time.
        int dot = name.indexOf('.');
        try {
            return Long.parseLong(dot > 0 ? name.substring(0, dot) : name);
        } catch (NumberFormatException e) {
            return f.lastModified();
        }
    }

    @Override
    public void deleteRecord(long id) {
        for (File f : files()) {
            // Uses the same seconds-based id as getRecords, so every file from that second is
            // deleted.
            if (timeOf(f) / 1000 == id) {
                f.delete();
            }
        }
        prefs().edit().putInt("intruder.record", getRecordCount()).apply();
    }

    @Override
    public String getEmail() {
        return prefs().getString("intruder.email", null);
    }

    @Override
    public void setEmail(String email) {
        prefs().edit().putString("intruder.email", email).apply();
    }

    @Override
    public boolean isEmailNotificationEnabled() {
        return prefs().getBoolean("intruder.email_notification", false);
    }

    @Override
    public void setEmailNotificationEnabled(boolean enabled) {
        prefs().edit().putBoolean("intruder.email_notification", enabled).apply();
    }
}
