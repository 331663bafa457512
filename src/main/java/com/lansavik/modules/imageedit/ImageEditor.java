package com.lansavik.modules.imageedit;

import android.app.Activity;
import android.content.Intent;

/**
 * The "imageEdit" module: crops a picture to a size and saves it.
 */
public interface ImageEditor {

    void startEdit(Activity activity, String srcPath, String targetPath, int width, int height,
            boolean keepRatio, int requestCode, SaveDialogProperties properties);

    /** The saved path of an edit result, or null. */
    String handleResult(int requestCode, int resultCode, Intent data);
}
