package com.lansavik.modules.wallpaper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * The "paperSelector" module: picks a picture for a wallpaper or a cell, cut to a size.
 */
public interface PaperSelector {

    /** The result for "use the default picture". */
    Uri DEFAULT_URI = Uri.parse("paper://default");

    /** The result when nothing was picked. */
    Uri NONE = Uri.EMPTY;

    void pickPaper(Activity activity, int width, int height);

    void select(Fragment fragment, int width, int height);

    /** The picked picture, NONE, DEFAULT_URI, or null when the result is not the picker's. */
    Uri parseResult(int requestCode, int resultCode, Intent data);

    Uri onResult(int requestCode, int resultCode, Intent data);
}
