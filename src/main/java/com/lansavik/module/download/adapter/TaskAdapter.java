/*
 * Shows the running downloads on top of TaskGroupAdapter, adding the task row layout, its binding
 * and list edits by task id or group type. Each bind asks the shared FileDownloadManager for the
 * task's live state, so a refresh of the list is what moves the progress and the state text. The
 * three listeners are captured by a task holder when it is made, so they must be set before rows
 * are first created.
 */
package com.lansavik.module.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.module.appstore.R;

import java.util.ArrayList;
import java.util.List;

import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

/**
 * Rows of the running downloads: per task its name, progress, state and a button that pauses or
 * goes on with it. A tap on a task row opens the file's page, a long press asks to delete it.
 */
public class TaskAdapter extends TaskGroupAdapter {

    private OnItemClickListener itemLongClickListener;
    private OnItemClickListener openFileListener;
    private OnItemClickListener taskActionListener;

    public TaskAdapter(Context context, List<TaskItem> items) {
        super(context, items);
    }

    public void setGroupClickListener(OnItemClickListener listener) {
        setGroupListener(listener);
    }

    public void setItemLongClickListener(OnItemClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setOpenFileListener(OnItemClickListener listener) {
        openFileListener = listener;
    }

    public void setTaskActionListener(OnItemClickListener listener) {
        taskActionListener = listener;
    }

    /** The list becomes the rows shown (not a copy of it). */
    public void setItems(List<TaskItem> groups) {
        // Null gives an empty list, so getItemCount and the other methods never meet a null list.
        items = groups != null ? groups : new ArrayList<TaskItem>();
        notifyDataSetChanged();
    }

    public void addItem(TaskItem task) {
        insertTask(task);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void expandGroup(int position, List<TaskItem> children) {
        insertChildren(position, children);
    }

    public void collapseGroup(int position, List<TaskItem> children) {
        // The position is not used; rows are removed by equality.
        removeChildren(children);
    }

    public void removeTask(long taskId) {
        // Loops over a copy so rows can be removed from items without breaking the iteration;
        // every row with that task id goes, and rows with no task, such as group rows, are
        // skipped.
        for (TaskItem item : new ArrayList<TaskItem>(items)) {
            if (item.getTask() != null && item.getTask().getTaskId() == taskId) {
                items.remove(item);
            }
        }
        notifyDataSetChanged();
    }

    public void removeGroup(int type) {
        for (TaskItem item : new ArrayList<TaskItem>(items)) {
            // Only group rows are removed; task rows of that type stay in the list unless they are
            // removed as well.
            if (item.getItemType() == TaskItem.TYPE_GROUP && item.getType() == type) {
                items.remove(item);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder createTaskHolder(ViewGroup parent) {
        return new TaskHolder(inflater.inflate(R.layout.item_download_task, parent, false));
    }

    @Override
    protected void bindTask(RecyclerView.ViewHolder holder, TaskItem item) {
        TaskHolder taskHolder = (TaskHolder) holder;
        FileDownloadTask task = item.getTask();
        // The one percent drives both the bar and, while downloading, the status text, e.g. "42%".
        int percent = AbsDownloadManager.computePercent(task.getTotal(), task.getCurrentPos());
        taskHolder.title.setText(task.getName());
        taskHolder.progress.setProgress(percent);
        int state = downloadManager.getTaskState(task.getTaskId());
        // Any state other than downloading, stopped or complete shows the waiting text.
        switch (state) {
            case AbsDownloadManager.STATE_DOWNLOADING:
                taskHolder.status.setText(percent + "%");
                break;
            case AbsDownloadManager.STATE_STOPPED:
                taskHolder.status.setText(R.string.download_state_paused);
                break;
            case AbsDownloadManager.STATE_COMPLETE:
                taskHolder.status.setText(R.string.download_state_completed);
                break;
            default:
                taskHolder.status.setText(R.string.download_state_wait);
                break;
        }
        // Only a stopped task offers to go on; every other state, a finished one included, shows
        // pause.
        taskHolder.action.setText(state == AbsDownloadManager.STATE_STOPPED
                ? R.string.download_action_continue : R.string.download_action_pause);
    }

    class TaskHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final ProgressBar progress;
        final TextView status;
        final TextView action;

        TaskHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            progress = (ProgressBar) itemView.findViewById(R.id.progress);
            status = (TextView) itemView.findViewById(R.id.tv_status);
            action = (TextView) itemView.findViewById(R.id.tv_action);
            // Listeners are fixed here at creation; setting one later does not reach holders that
            // already exist.
            onClick(itemView, this, openFileListener);
            onLongClick(itemView, this, itemLongClickListener);
            onClick(action, this, taskActionListener);
        }
    }
}
