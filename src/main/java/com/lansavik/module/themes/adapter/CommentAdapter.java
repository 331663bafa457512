/*
 * Relies on its ListUtils superclass for items, inflater, getItem, setItems and insertItems. The
 * constructor and setData copy the incoming list, so later changes the caller makes to it don't
 * alter the rows, while appendData passes the new list straight to insertItems. Binding turns each
 * rating into a five-star string and makes the time text readable.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.theme.model.ThemeComment;

import java.util.ArrayList;
import java.util.List;

/**
 * The ratings of a theme: each row shows who rated and how many stars, the comment, and when and
 * from which device it was written.
 */
public class CommentAdapter extends ListUtils<ThemeComment, CommentAdapter.CommentHolder> {

    public CommentAdapter(Context context, List<ThemeComment> comments) {
        // Copies the list so the adapter holds its own; a null list is passed on as null.
        super(context, comments != null ? new ArrayList<ThemeComment>(comments) : null);
    }

    public void setData(List<ThemeComment> comments) {
        setItems(comments != null ? new ArrayList<ThemeComment>(comments) : null);
    }

    public void appendData(List<ThemeComment> comments) {
        insertItems(comments);
    }

    /** Stable ids: a comment keeps its id while rows are appended after it. */
    @Override
    public long getItemId(int position) {
        // The id is the comment's hashCode, so comments with the same hashCode get the same id.
        return items.get(position).hashCode();
    }

    @Override
    public CommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommentHolder(inflater.inflate(R.layout.item_user_message, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentHolder holder, int position) {
        ThemeComment comment = getItem(position);
        StringBuilder stars = new StringBuilder();
        // A rating of 3 gives ★★★☆☆. A rating above 5 still shows five filled stars, and zero or
        // below shows five empty ones.
        for (int i = 0; i < 5; i++) {
            stars.append(i < comment.getRating() ? '\u2605' : '\u2606');
        }
        holder.title.setText(comment.getUserName() + "  " + stars);
        holder.message.setText(comment.getContent());
        // The 'T' between the date and the time becomes a space; a null time shows as empty.
        String time = comment.getTime() != null ? comment.getTime().replace('T', ' ') : "";
        // The device is appended after two spaces only when it is not empty.
        holder.time.setText(TextUtils.isEmpty(comment.getDevice()) ? time : time + "  " + comment.getDevice());
    }

    static class CommentHolder extends BaseViewHolder {
        final TextView title;
        final TextView message;
        final TextView time;

        CommentHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            message = (TextView) itemView.findViewById(R.id.message);
            time = (TextView) itemView.findViewById(R.id.time);
            // The shared message layout's icon, panel and delete views have no use for a rating,
            // so they are hidden once when the holder is made.
            itemView.findViewById(R.id.icon).setVisibility(View.GONE);
            itemView.findViewById(R.id.panel).setVisibility(View.GONE);
            itemView.findViewById(R.id.deleteText).setVisibility(View.GONE);
        }
    }
}
