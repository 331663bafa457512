package com.lansavik.baseui.preference;

/**
 * Package names the preference framework checks classes against.
 */
public final class PackageNames {

    /** Package of the framework's own preference classes. */
    public static final String PREFIX = "com.lansavik.baseui.preference";

    private PackageNames() {
    }
}
