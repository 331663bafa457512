package com.lansavik.module.download.adapter;

import z.hol.net.download.file.FileDownloadTask;

/**
 * One row of the download lists: a group row for a file type (121 theme, 122 wallpaper, ...) with
 * the number of its tasks, or a task row of that type.
 */
public class TaskItem {

    public static final int TYPE_GROUP = 0;
    public static final int TYPE_TASK = 1;

    private final int itemType;
    private final int type;
    private final FileDownloadTask task;
    private int count;
    private boolean selected;

    /** A task row. */
    public TaskItem(int itemType, int type, FileDownloadTask task) {
        this.itemType = itemType;
        this.type = type;
        this.task = task;
    }

    /** A group row of count tasks. */
    public TaskItem(int itemType, int type, int count) {
        this(itemType, type, (FileDownloadTask) null);
        this.count = count;
    }

    /** TYPE_GROUP or TYPE_TASK. */
    public int getItemType() {
        return itemType;
    }

    /** The file type of the row's task, or of the group's tasks. */
    public int getType() {
        return type;
    }

    /** The task of a task row; null for a group row. */
    public FileDownloadTask getTask() {
        return task;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /** For a group row: whether it is expanded. */
    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
