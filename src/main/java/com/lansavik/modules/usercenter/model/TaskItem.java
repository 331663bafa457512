package com.lansavik.modules.usercenter.model;

/**
 * A coin task: its type (sharetheme, applytheme, downtheme, downpicture, applypicture,
 * setdefault) or action, texts, reward and state.
 */
public class TaskItem {

    public String type;

    public String action;

    public String title;

    public String description;

    public String iconUrl;

    public int coins;

    public int points;

    public int priority;

    public boolean done;

    public boolean completed;
}
