package com.lansavik.module.lockscreen.model;

/**
 * A notification read from the screen by the accessibility service: when it came and its text.
 */
public class NotificationRecord {

    private long time;
    private CharSequence message;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public CharSequence getMessage() {
        return message;
    }

    public void setMessage(CharSequence message) {
        this.message = message;
    }
}
