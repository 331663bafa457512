package com.lansavik.module.configure.util;

/**
 * Distances on the pattern grid.
 */
public final class GeometryUtils {

    private GeometryUtils() {
    }

    public static double distance(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /** Whether (x, y) lies within radius r of the centre (cx, cy). */
    public static boolean isInCircle(float cx, float cy, float r, int x, int y) {
        return distance(cx, cy, x, y) < r;
    }
}
