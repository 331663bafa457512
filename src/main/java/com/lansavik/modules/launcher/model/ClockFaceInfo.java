package com.lansavik.modules.launcher.model;

/**
 * A clock dial: where the hour and minute hands turn and how each hand image is offset from its
 * turning point, in the dial image's pixels.
 */
public class ClockFaceInfo {

    /** A point on the dial; 0 or less means the dial's centre. */
    public static class Position {

        public int x;

        public int y;

        public Position(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /** Where a hand image's turning point lies in the image. */
    public static class HandSpec {

        public int offsetX;

        public int offsetY;

        public HandSpec(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    /** The turning points of both hands. */
    public static class HandPositions {

        public Position hour;

        public Position minute;

        public HandPositions(Position hour, Position minute) {
            this.hour = hour;
            this.minute = minute;
        }
    }

    private HandPositions handPositions;

    private HandSpec hourHand;

    private HandSpec minuteHand;

    public ClockFaceInfo(HandPositions handPositions, HandSpec hourHand, HandSpec minuteHand) {
        this.handPositions = handPositions;
        this.hourHand = hourHand;
        this.minuteHand = minuteHand;
    }

    /** Both hands turn about the dial's centre and about their own centres. */
    public static ClockFaceInfo defaultInfo() {
        return new ClockFaceInfo(new HandPositions(new Position(0, 0), new Position(0, 0)),
                new HandSpec(0, 0), new HandSpec(0, 0));
    }

    public HandPositions getHandPositions() {
        return handPositions;
    }

    public HandSpec getHourHand() {
        return hourHand;
    }

    public HandSpec getMinuteHand() {
        return minuteHand;
    }
}
