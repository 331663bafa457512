package com.lansavik.modules.image;

import android.app.Activity;
import android.content.Intent;
import com.lansavik.modules.imagechoose.ImageChooser;

/**
 * The "ImageChoose" module as the icon picker sees it.
 */
public interface ImageChoose {

    ImageChooser.Request choose(Activity activity);

    /** True when the result was the chooser's own. */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
