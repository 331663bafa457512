/*
 * Shows the finished downloads on top of TaskGroupAdapter, which supplies the group rows and the
 * row bookkeeping; this class adds the task row layout, its binding and thin wrappers over the
 * base class's insert and remove helpers. Three listeners are wired into each task holder when it
 * is created: a tap on the row, a long press on the row, and a tap on the action button. Set them
 * before rows are first created, since holders made earlier keep the listeners they were built
 * with.
 */
package com.lansavik.module.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.module.appstore.R;

import java.util.List;

import z.hol.net.download.file.FileDownloadTask;

/**
 * Rows of the finished downloads: per task its name, size and a button that applies, sets or
 * installs the file. A tap on a task row opens the file's page, a long press asks to delete it.
 */
public class DownloadAdapter extends TaskGroupAdapter {

    private OnItemClickListener appOpenListener;
    private OnItemClickListener detailListener;
    private OnItemClickListener openListener;

    public DownloadAdapter(Context context, List<TaskItem> items) {
        super(context, items);
    }

    public void setSelectListener(OnItemClickListener listener) {
        setGroupListener(listener);
    }

    public void setAppOpenListener(OnItemClickListener listener) {
        appOpenListener = listener;
    }

    public void setDetailListener(OnItemClickListener listener) {
        detailListener = listener;
    }

    public void setOpenListener(OnItemClickListener listener) {
        openListener = listener;
    }

    /** Into an empty adapter the list itself becomes the rows shown; else its rows are appended. */
    public void addAll(List<TaskItem> list) {
        if (items.isEmpty()) {
            // The caller's list is kept, not copied, so later changes to it show here too after
            // the next refresh.
            items = list;
        } else {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void removeAll(List<TaskItem> list) {
        items.removeAll(list);
        notifyDataSetChanged();
    }

    public void add(TaskItem task) {
        insertTask(task);
    }

    public void remove(TaskItem item) {
        items.remove(item);
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void expand(int position, List<TaskItem> children) {
        insertChildren(position, children);
    }

    public void collapse(int position, List<TaskItem> children) {
        // Only the children are removed; the position is not needed because rows are matched by
        // equality.
        removeChildren(children);
    }

    @Override
    protected RecyclerView.ViewHolder createTaskHolder(ViewGroup parent) {
        return new TaskHolder(inflater.inflate(R.layout.item_downloaded_task, parent, false));
    }

    @Override
    protected void bindTask(RecyclerView.ViewHolder holder, TaskItem item) {
        TaskHolder taskHolder = (TaskHolder) holder;
        FileDownloadTask task = item.getTask();
        taskHolder.title.setText(task.getName());
        // The total size in bytes, shown in a readable unit such as kB or MB.
        taskHolder.size.setText(Formatter.formatFileSize(context, task.getTotal()));
        int type = item.getType();
        // 124 is the app type and gets an install button; 121 theme, 122 wallpaper, 123 lock
        // screen and 126 ring get an apply button; icons (127) and any other type get none.
        if (type == 124) {
            taskHolder.action.setText(R.string.download_action_install);
            taskHolder.action.setVisibility(View.VISIBLE);
        } else if (type == 121 || type == 122 || type == 123 || type == 126) {
            taskHolder.action.setText(R.string.global_apply);
            taskHolder.action.setVisibility(View.VISIBLE);
        } else {
            taskHolder.action.setVisibility(View.GONE);
        }
    }

    class TaskHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView size;
        final TextView action;

        TaskHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            size = (TextView) itemView.findViewById(R.id.size);
            action = (TextView) itemView.findViewById(R.id.tv_action);
            // Each listener is read now, when the holder is made; a setter called later does not
            // reach this holder.
            onClick(itemView, this, appOpenListener);
            onLongClick(itemView, this, detailListener);
            onClick(action, this, openListener);
        }
    }
}
