package com.lansavik.module.lockscreen.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * The camera shortcut of the lock screen: opens the camera for a still picture.
 */
class CameraClickListener implements View.OnClickListener {

    private final MainFragment fragment;

    CameraClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        ShortcutLauncher.open(fragment, new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA));
    }
}
