/*
 * Base of both download lists: items holds group rows (TaskItem.TYPE_GROUP) and task rows in
 * display order, with a group's task rows right after it while it is expanded. The row's item type
 * picks the holder: group rows are built here, any other type goes to the subclass's
 * createTaskHolder and bindTask. A group row's selected flag marks it expanded and flips its
 * arrow; insertChildren, removeChildren and insertTask keep the rows in step with that flag, and
 * each change ends in a full notifyDataSetChanged.
 */
package com.lansavik.module.download.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.module.appstore.R;

import java.util.ArrayList;
import java.util.List;

import z.hol.net.download.file.FileDownloadManager;

/**
 * Rows of a download list: a group row per file type, and under an expanded group its task rows.
 * {@link #items} is the list shown, as it is; the fragments keep the same list and change it
 * alongside. Listeners get the adapter position of the row.
 */
public abstract class TaskGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public and not copied, so code holding the same list sees and makes the changes; after
     * changing it directly, the adapter still needs a notify call.
     */
    public List<TaskItem> items;
    public FileDownloadManager downloadManager;
    protected final Context context;
    protected final LayoutInflater inflater;
    private OnItemClickListener groupClickListener;

    protected TaskGroupAdapter(Context context, List<TaskItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items != null ? items : new ArrayList<TaskItem>();
        // The shared download manager, asked by subclasses for each task's live state.
        this.downloadManager = FileDownloadManager.getInstance(context);
    }

    protected void setGroupListener(OnItemClickListener listener) {
        groupClickListener = listener;
    }

    /** The name of a file type as a group row shows it. */
    private static int getTypeName(int type) {
        // Any type not listed here falls under the other group.
        switch (type) {
            case 121:
                return R.string.download_group_theme;
            case 122:
                return R.string.download_group_wallpaper;
            case 123:
                return R.string.download_group_lockscreen;
            case 124:
                return R.string.download_group_app;
            case 126:
                return R.string.download_group_ring;
            case 127:
                return R.string.download_group_icon;
            default:
                return R.string.download_group_other;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the row's item type, so group and task rows are recycled separately.
        return items.get(position).getItemType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TaskItem.TYPE_GROUP) {
            return new GroupHolder(inflater.inflate(R.layout.item_download_group, parent, false));
        }
        return createTaskHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TaskItem item = items.get(position);
        if (holder instanceof GroupHolder) {
            GroupHolder group = (GroupHolder) holder;
            group.title.setText(getTypeName(item.getType()));
            group.count.setText(String.valueOf(item.getCount()));
            // Selected means expanded: the arrow then points up (less), and down otherwise.
            group.arrow.setImageResource(item.isSelected() ? R.drawable.ic_expand_less : R.drawable.ic_expand_more);
        } else {
            bindTask(holder, item);
        }
    }

    protected abstract RecyclerView.ViewHolder createTaskHolder(ViewGroup parent);

    protected abstract void bindTask(RecyclerView.ViewHolder holder, TaskItem item);

    /** Shows the task rows of a group under the group row at position. */
    protected void insertChildren(int position, List<TaskItem> children) {
        // Null children or a position outside the list does nothing, not even a refresh.
        if (children == null || position < 0 || position >= items.size()) {
            return;
        }
        // Children go right after the group in their own order; at moves only on an insert and
        // rows already shown are skipped, so expanding twice adds no duplicates. Example: a group
        // at 2 with children A and B puts A at 3 and B at 4.
        int at = position + 1;
        for (TaskItem child : children) {
            if (!items.contains(child)) {
                items.add(at++, child);
            }
        }
        notifyDataSetChanged();
    }

    /** Hides the task rows of a group. */
    protected void removeChildren(List<TaskItem> children) {
        if (children != null) {
            // removeAll drops every row equal to a child, wherever it stands.
            items.removeAll(children);
        }
        notifyDataSetChanged();
    }

    /** Shows a task row at the end of its group's rows, when the group is expanded. */
    protected void insertTask(TaskItem task) {
        int group = -1;
        for (int i = 0; i < items.size(); i++) {
            TaskItem item = items.get(i);
            // The first group row of the task's type is the one used.
            if (item.getItemType() == TaskItem.TYPE_GROUP && item.getType() == task.getType()) {
                group = i;
                break;
            }
        }
        // Nothing is inserted when the group is missing or collapsed, or the task is already
        // shown; the list is refreshed anyway.
        if (group >= 0 && items.get(group).isSelected() && !items.contains(task)) {
            int at = group + 1;
            // Skips past the group's task rows to the next group row or the end. Example: group at
            // 0, tasks at 1 and 2, next group at 3: the task goes in at 3.
            while (at < items.size() && items.get(at).getItemType() == TaskItem.TYPE_TASK) {
                at++;
            }
            items.add(at, task);
        }
        notifyDataSetChanged();
    }

    /** Calls the listener with the holder's position when the view is tapped. */
    protected static void onClick(View view, final RecyclerView.ViewHolder holder, final OnItemClickListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so a row moved since binding reports where it
                // is now; NO_POSITION, as after a removal or before the next layout, is ignored.
                int position = holder.getAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, position);
                }
            }
        });
    }

    /** Calls the listener with the holder's position when the view is held. */
    protected static void onLongClick(View view, final RecyclerView.ViewHolder holder, final OnItemClickListener listener) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returning false leaves the long press unhandled, so the view does not consume
                // it.
                if (listener == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                listener.onItemClick(v, position);
                return true;
            }
        });
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView count;
        final ImageView arrow;

        GroupHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            count = (TextView) itemView.findViewById(R.id.text_count);
            arrow = (ImageView) itemView.findViewById(R.id.arrow);
            // The group listener is captured now, so set it before group rows are first created.
            TaskGroupAdapter.onClick(itemView, this, groupClickListener);
        }
    }
}
