package com.lansavik.module.selector.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.lansavik.module.selector.PaperSelectorActivity;
import com.lansavik.modules.wallpaper.PaperSelector;

/**
 * The "paperSelector" module: opens PaperSelectorActivity for a result and reads the picture it
 * returns (as data and as "selectUri").
 */
public class PaperSelectorImpl implements PaperSelector {

    private static final int REQUEST_SELECT_PAPER = 3637;

    /** A width or height of 0 or less leaves the aspect free. */
    @Override
    public void pickPaper(Activity activity, int width, int height) {
        activity.startActivityForResult(createIntent(activity, width, height), REQUEST_SELECT_PAPER);
    }

    @Override
    public void select(Fragment fragment, int width, int height) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), width, height),
                REQUEST_SELECT_PAPER);
    }

    /** A cancelled pick gives NONE. */
    @Override
    public Uri parseResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_PAPER) {
            return null;
        }
        Uri uri = readUri(resultCode, data);
        return uri != null ? uri : NONE;
    }

    /** A cancelled pick gives DEFAULT_URI, so the caller keeps its current picture. */
    @Override
    public Uri onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SELECT_PAPER) {
            return null;
        }
        Uri uri = readUri(resultCode, data);
        return uri != null ? uri : DEFAULT_URI;
    }

    private static Uri readUri(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        Uri uri = data.getData();
        if (uri == null) {
            uri = data.getParcelableExtra("selectUri");
        }
        if (DEFAULT_URI.equals(uri)) {
            return DEFAULT_URI;
        }
        return uri;
    }

    private static Intent createIntent(Context context, int width, int height) {
        Intent intent = new Intent(context, PaperSelectorActivity.class);
        if (width > 0 && height > 0) {
            intent.putExtra("aspectX", width);
            intent.putExtra("aspectY", height);
        }
        return intent;
    }
}
