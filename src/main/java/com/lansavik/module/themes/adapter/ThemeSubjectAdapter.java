/*
 * Borrows ThemeAdapter's row and holder, but hides the price, applying and download views once at
 * creation, since a subject shows only a cover and a name. The click listener is set once per
 * holder and looks up the subject at tap time.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.task.SubjectDetailActivity;
import com.lansavik.modules.theme.model.ThemeSubject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme subjects, one cover and name to a row. A tap opens the subject's themes.
 */
public class ThemeSubjectAdapter extends ListUtils<ThemeSubject, ThemeAdapter.ThemeHolder> {

    public ThemeSubjectAdapter(Context context, List<ThemeSubject> subjects) {
        super(context, subjects != null ? new ArrayList<ThemeSubject>(subjects) : null);
    }

    public void addItems(List<ThemeSubject> more) {
        insertItems(more);
    }

    @Override
    public ThemeAdapter.ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ThemeAdapter.ThemeHolder holder =
                new ThemeAdapter.ThemeHolder(inflater.inflate(R.layout.item_theme_list, parent, false));
        holder.price.setVisibility(View.GONE);
        holder.applying.setVisibility(View.GONE);
        holder.downloads.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time because a holder is rebound to other rows as it
                // is recycled; taps that land while the position is NO_POSITION are ignored.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    ThemeSubject subject = getItem(pos);
                    Intent intent = new Intent(context, SubjectDetailActivity.class);
                    // The subject's id and name reach SubjectDetailActivity as the "cid" and
                    // "title" extras.
                    intent.putExtra("cid", subject.id);
                    intent.putExtra("title", subject.name);
                    context.startActivity(intent);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ThemeAdapter.ThemeHolder holder, int position) {
        ThemeSubject subject = getItem(position);
        holder.name.setText(subject.name);
        // An empty cover sets the placeholder directly, so a recycled row doesn't keep another
        // subject's image.
        if (!TextUtils.isEmpty(subject.cover)) {
            Picasso.with(context).load(subject.cover).placeholder(R.drawable.pic_default).into(holder.screen);
        } else {
            holder.screen.setImageResource(R.drawable.pic_default);
        }
    }
}
