package com.lansavik.modules.usercenter.model;

import com.google.gson.annotations.SerializedName;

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

    /** The reward; user/tasks names it coins. */
    @SerializedName(value = "points", alternate = "coins")
    public int points;

    public int priority;

    public boolean done;

    public boolean completed;
}
