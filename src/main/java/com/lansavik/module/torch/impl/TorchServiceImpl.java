/*
 * Keeps an on/off flag and a cached flash camera id, and changes the light through one of two
 * paths chosen by SDK level. toggle goes through setTorchOn, which checks for a flash, calls
 * setTorchMode on API 23+ or setCameraTorch before that, and passes the new value to updateState
 * only when that call succeeds. updateState broadcasts only when the flag actually changes.
 * onStart must run first, because with no context setTorchOn does nothing. On API 23+ the
 * registered torch callback also feeds updateState, so changes made elsewhere update the flag too.
 */
package com.lansavik.module.torch.impl;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.modules.tools.TorchService;
import com.lansavik.modules.torch.TorchController;
import com.lansavik.modules.torch.TorchManager;

/**
 * The "torch" module: the camera flash as a flashlight. From API 23 it goes through
 * CameraManager.setTorchMode and also follows changes made by other apps; before that the camera
 * is held open in torch mode while the light is on. Every change is broadcast as
 * "com.lansavik.torch.STATE_CHAGNED".
 */
public class TorchServiceImpl implements TorchService, TorchManager, TorchController,
        ServiceLocator.Startable {

    /**
     * The intent carries no extras, so the new value is available only through getState.
     */
    public static final String ACTION_STATE_CHANGED = "com.lansavik.torch.STATE_CHAGNED";

    private Context context;
    private boolean on;
    private String cameraId;
    private Camera camera;

    @Override
    public void onStart(Context context) {
        // The application context is kept because this object outlives any single screen.
        this.context = context.getApplicationContext();
        if (Build.VERSION.SDK_INT >= 23) {
            registerTorchCallback();
        }
    }

    /** 1 when the light is on, else 0. */
    @Override
    public int getState() {
        return on ? 1 : 0;
    }

    @Override
    public synchronized boolean toggle() {
        // If the change fails, on stays as it was and the old state is returned; for example, on a
        // device without a flash, toggle from off returns false. updateState is reentered on the
        // same monitor, which Java allows.
        setTorchOn(!on);
        return on;
    }

    private void setTorchOn(boolean enable) {
        // Without onStart or without a flash the request is dropped silently.
        if (context == null || !context.getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            return;
        }
        // On API 23+ the torch callback can also report this same change, and updateState's
        // equality check keeps that to one broadcast.
        boolean changed = Build.VERSION.SDK_INT >= 23 ? setTorchMode(enable) : setCameraTorch(enable);
        if (changed) {
            updateState(enable);
        }
    }

    /**
     * It is synchronized on the same monitor as toggle, because the torch callback also calls it.
     */
    private synchronized void updateState(boolean enabled) {
        if (on != enabled) {
            on = enabled;
            if (context != null) {
                // setPackage limits delivery to this app's own receivers.
                context.sendBroadcast(new Intent(ACTION_STATE_CHANGED).setPackage(context.getPackageName()));
            }
        }
    }

    @TargetApi(23)
    private void registerTorchCallback() {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return;
        }
        // With a null handler, callbacks arrive on the looper of the thread that called onStart.
        manager.registerTorchCallback(new CameraManager.TorchCallback() {
            @Override
            public void onTorchModeChanged(String id, boolean enabled) {
                // Changes to other cameras are ignored; if no flash camera is found, equals(null)
                // is false and nothing happens.
                if (id.equals(findFlashCamera())) {
                    updateState(enabled);
                }
            }
        }, null);
    }

    @TargetApi(23)
    private boolean setTorchMode(boolean enable) {
        String id = findFlashCamera();
        if (id == null) {
            return false;
        }
        try {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            // CameraAccessException (for example, the camera is in use) and
            // IllegalArgumentException are both reported as no change.
            manager.setTorchMode(id, enable);
            return true;
        } catch (CameraAccessException | IllegalArgumentException e) {
            return false;
        }
    }

    @TargetApi(21)
    private String findFlashCamera() {
        // Only a found id is cached. If no camera has a flash or the lookup fails, the list is
        // scanned again on the next call.
        if (cameraId == null) {
            CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
            try {
                for (String id : manager.getCameraIdList()) {
                    Boolean flash = manager.getCameraCharacteristics(id)
                            .get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                    // The characteristic may be null, which counts as no flash.
                    if (Boolean.TRUE.equals(flash)) {
                        cameraId = id;
                        break;
                    }
                }
            } catch (CameraAccessException e) {
                return null;
            }
        }
        return cameraId;
    }

    @SuppressWarnings("deprecation")
    private boolean setCameraTorch(boolean enable) {
        try {
            if (enable) {
                if (camera == null) {
                    // Camera.open returns null when the device has no back-facing camera.
                    camera = Camera.open();
                    if (camera == null) {
                        return false;
                    }
                    // The texture gives startPreview a surface without showing anything on screen.
                    camera.setPreviewTexture(new SurfaceTexture(0));
                }
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
                camera.startPreview();
            } else if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            return true;
        } catch (Exception e) {
            // Releasing on any failure lets the next enable open the camera afresh.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            return false;
        }
    }
}
