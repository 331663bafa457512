/*
 * Array adapter that draws each FaqItem into the given row layout. It sets the question and the
 * answer on every call and hides the answer unless the item's expanded flag is set.
 */
package com.lansavik.module.setting.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lansavik.module.setting.model.FaqItem;
import com.lx.launcher.R;

import java.util.List;

/**
 * Lists the FAQ questions; an item's answer shows only while the item is expanded.
 */
public class FaqListAdapter extends ArrayAdapter<FaqItem> {

    final FaqFragment fragment;
    private final int layoutId;

    public FaqListAdapter(FaqFragment fragment, Context context, List<FaqItem> items, int layoutId) {
        super(context, layoutId, items);
        this.fragment = fragment;
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Since every field is set again below, no state from
        // its previous item remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        FaqItem item = getItem(position);
        ((TextView) view.findViewById(R.id.ask)).setText(item.getQuestion());
        TextView answerText = (TextView) view.findViewById(R.id.answer);
        answerText.setText(item.getAnswer());
        // GONE rather than INVISIBLE, so a collapsed row takes only the height of its question.
        answerText.setVisibility(item.expanded ? View.VISIBLE : View.GONE);
        return view;
    }
}
