package com.lansavik.modules.imagechoose;

import android.app.Activity;
import android.content.Intent;
import com.lansavik.modules.imagechoose.ChosenImage;
import rx.Observable;

/**
 * The "ImageChoose" module: picks a picture from the gallery or the camera, cut to a size.
 */
public interface ImageChooser {

    /** A pick being set up. */
    interface Request {

        /** Picks with the size; the observable gives the chosen image. */
        Observable<Object> size(int width, int height);

        Observable<Object> resize(int width, int height);
    }

    /** Picks pictures for an activity. */
    interface Picker {
        Observable<ChosenImage> pickFromGallery(int width, int height);

        Observable<ChosenImage> takePhoto(int width, int height);
    }

    ImageChooser with(Activity activity);

    Request choose(Activity activity);

    /** Picks with the aspect ratio for the activity given to with. */
    Observable<Object> choose(int aspectX, int aspectY);

    Picker getPicker(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void handleResult(int requestCode, int resultCode, Intent data);

    /** True when the result was the chooser's own. */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
