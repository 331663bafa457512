/*
 * Holds one theme comment as a plain Serializable bean: who wrote it, its text, the device, an
 * integer rating and its time, each with a getter and setter. The time is kept as a String, so any
 * parsing or formatting happens wherever it is read.
 */
package com.lansavik.modules.theme.model;

import java.io.Serializable;

/**
 * A comment on a theme.
 */
public class ThemeComment implements Serializable {

    private String userName;
    private String content;
    private String device;
    private int rating;
    private String time;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
