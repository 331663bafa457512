package com.lansavik.module.multiaccount.Interface;

import android.content.Context;

/**
 * The "multiaccount" module: opens the multi-account screens.
 */
public interface MultiAccountInterface {

    /** Opens the module after its first guide. */
    void launch(Context context);

    /** Opens the module's main screen, on later starts. */
    void startMain(Context context);
}
