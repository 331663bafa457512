/*
 * Starts ImageEditActivity with the edit parameters as extras and later reads the saved path from
 * its result. The request code of the latest edit is kept in a field, so getResultPath accepts
 * only a result carrying that code; startEdit and handleResult forward to edit and getResultPath.
 */
package com.lansavik.imageedit.impl;

import android.app.Activity;
import android.content.Intent;

import com.lansavik.modules.imageedit.ImageEditModule;
import com.lansavik.modules.imageedit.ImageEditService;
import com.lansavik.modules.imageedit.ImageEditor;
import com.lansavik.modules.imageedit.SaveConfirmConfig;
import com.lansavik.modules.imageedit.SaveDialogProperties;

/**
 * The "imageEdit" module: opens ImageEditActivity (by class name) for a result. A request code
 * of 0 or less uses the module's own code, 3315.
 */
public class ImageEditModuleImpl implements ImageEditModule, ImageEditService, ImageEditor {

    public static final int REQUEST_EDIT = 3315;

    private static final String EDIT_ACTIVITY = "com.lansavik.imageedit.ImageEditActivity";

    private int requestCode = REQUEST_EDIT;

    @Override
    public void edit(Activity activity, String srcPath, String targetPath, int width, int height,
            boolean keepRatio, int requestCode, SaveConfirmConfig config) {
        // The code is kept per instance, so a second edit started before the first returns
        // replaces it and the first result then yields null.
        this.requestCode = requestCode > 0 ? requestCode : REQUEST_EDIT;
        Intent intent = new Intent().setClassName(activity, EDIT_ACTIVITY);
        // These keys must match the EXTRA_ constants that ImageEditActivity reads.
        intent.putExtra("srcPath", srcPath);
        intent.putExtra("targetPath", targetPath);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("keepRatio", keepRatio);
        intent.putExtra("config", config);
        activity.startActivityForResult(intent, this.requestCode);
    }

    @Override
    public String getResultPath(int requestCode, int resultCode, Intent data) {
        // A cancelled edit, another request code or missing data all give null.
        if (requestCode != this.requestCode || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        return data.getStringExtra("path");
    }

    @Override
    public void startEdit(Activity activity, String srcPath, String targetPath, int width, int height,
            boolean keepRatio, int requestCode, SaveDialogProperties properties) {
        // The dialog properties travel as the config extra, which ImageEditActivity reads as its
        // SaveConfirmConfig.
        edit(activity, srcPath, targetPath, width, height, keepRatio, requestCode, properties);
    }

    @Override
    public String handleResult(int requestCode, int resultCode, Intent data) {
        return getResultPath(requestCode, resultCode, data);
    }
}
