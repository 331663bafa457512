package com.lansavik.module.configure.bean;

/**
 * One message of the feedback conversation: the text, whether the user wrote it, and when.
 */
public class FeedbackItem {

    public String content;

    public boolean fromUser;

    public long time;
}
