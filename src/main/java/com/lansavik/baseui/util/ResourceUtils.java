package com.lansavik.baseui.util;

import android.content.Context;

/**
 * Resources looked up by name.
 */
public class ResourceUtils {

    /** The id of resource {@code name} of {@code type} ("color", "string", "xml"...), 0 if none. */
    public static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
