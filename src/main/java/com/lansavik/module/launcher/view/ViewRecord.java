/*
 * A Point position plus horizontal and vertical spans held as Span objects; reset returns it to
 * the origin and the shared zero span.
 */
package com.lansavik.module.launcher.view;

import android.graphics.Point;

public class ViewRecord extends Point {

    /**
     * Every record starts with both spans referring to this one shared instance; other spans come
     * from of, since the Span constructor is private.
     */
    public static final Span ZERO = new Span(0);

    public Span spanX = ZERO;
    public Span spanY = ZERO;

    public ViewRecord() {
    }

    public ViewRecord(int x, int y) {
        super(x, y);
    }

    public void reset() {
        x = 0;
        y = 0;
        spanX = ZERO;
        spanY = ZERO;
    }

    public static Span of(int value) {
        return new Span(value);
    }

    public static class Span {

        public int value;
        private Span(int value) {
            this.value = value;
        }
    }
}
