package com.lansavik.modules.launcher.model;

import java.util.UUID;

/**
 * Packs the alignments of a cell into one int: bits 0-3 hold the title alignment, bits 4-7 the
 * icon gravity (0 default size, 1 the view's size, 2 the smaller side).
 */
public final class CellIdUtils {

    private static final int TITLE_MASK = 0xf;

    private static final int ICON_SHIFT = 4;

    private static final int ICON_MASK = 0xf << ICON_SHIFT;

    private CellIdUtils() {
    }

    /** Replaces the title alignment in the packed value. */
    public static int mergeGravity(int value, int titleGravity) {
        return (value & ~TITLE_MASK) | (titleGravity & TITLE_MASK);
    }

    /** The title alignment of the packed value. */
    public static int extractGravity(int value) {
        return value & TITLE_MASK;
    }

    /** The title mode a cell view lays its title out with. */
    public static int toTitleGravity(int value) {
        return value & TITLE_MASK;
    }

    /** Replaces the icon gravity in the packed value. */
    public static int applyGravity(int value, int iconGravity) {
        return (value & ~ICON_MASK) | ((iconGravity << ICON_SHIFT) & ICON_MASK);
    }

    /** The icon gravity of the packed value. */
    public static int getGravity(int value) {
        return (value & ICON_MASK) >> ICON_SHIFT;
    }

    public static int resolveGravity(int value) {
        return getGravity(value);
    }

    /** A new unique reference for a cell's strings. */
    public static String generateStringRef() {
        return UUID.randomUUID().toString();
    }
}
