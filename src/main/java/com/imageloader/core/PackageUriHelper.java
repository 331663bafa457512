package com.imageloader.core;

/**
 * Image URIs that stand for an installed app's icon; {@link ImageLoader} loads them.
 */
public class PackageUriHelper {

    public static final String SCHEME = "package";

    /** The URI of the icon of {@code packageName}, "package://name". */
    public static String forPackage(String packageName) {
        return SCHEME + "://" + packageName;
    }
}
