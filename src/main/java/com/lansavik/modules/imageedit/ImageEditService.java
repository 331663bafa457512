package com.lansavik.modules.imageedit;

import android.app.Activity;
import android.content.Intent;

/**
 * The "imageEdit" module: crops a picture to a size and saves it.
 */
public interface ImageEditService {

    void edit(Activity activity, String srcPath, String targetPath, int width, int height,
            boolean keepRatio, int requestCode, SaveConfirmConfig config);

    /** The saved path of an edit result, or null. */
    String getResultPath(int requestCode, int resultCode, Intent data);
}
