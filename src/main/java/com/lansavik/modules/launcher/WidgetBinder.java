package com.lansavik.modules.launcher;

import android.content.Intent;

/**
 * Binds a picked widget; it takes the results of the bind and configure screens.
 */
public interface WidgetBinder {

    /** True when the result was the binder's own. */
    boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
