package com.lansavik.launcher.image;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;

/**
 * Takes the result of a single-picture pick (gallery or camera) made for a fragment and hands the
 * chosen picture to the callback. A camera pick writes to a file whose path is kept across a
 * re-created fragment through restoreState.
 */
public class ImagePicker {

    public static final int REQUEST_PICK_PICTURE = 3581;
    public static final int REQUEST_CAPTURE_PICTURE = 3582;
    public static final String STATE_OUTPUT_PATH = "image_picker_output_path";

    private final Fragment fragment;
    private ImageChooserListener callback;
    private String outputPath;

    public ImagePicker(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setCallback(ImageChooserListener callback) {
        this.callback = callback;
    }

    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_OUTPUT_PATH)) {
            outputPath = savedInstanceState.getString(STATE_OUTPUT_PATH);
        }
    }

    /** True when the result was a pick of this picker's. */
    public boolean handleResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PICTURE && requestCode != REQUEST_CAPTURE_PICTURE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || callback == null || fragment.getActivity() == null) {
            return true;
        }
        String path = null;
        if (requestCode == REQUEST_PICK_PICTURE) {
            Uri uri = data != null ? data.getData() : null;
            if (uri != null) {
                path = uri.toString();
            }
        } else {
            path = outputPath;
        }
        if (path == null) {
            callback.onError("no picture in the result");
        } else {
            ChosenImage image = new ChosenImage();
            image.setFilePathOriginal(path);
            callback.onImageChosen(image);
        }
        return true;
    }
}
