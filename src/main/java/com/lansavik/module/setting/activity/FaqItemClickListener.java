/*
 * Item-click handler that flips the expanded flag of the tapped FAQ entry and asks the list to
 * redraw.
 */
package com.lansavik.module.setting.activity;

import android.view.View;
import android.widget.AdapterView;

import com.lansavik.module.setting.model.FaqItem;

/**
 * Opens or closes the answer of the tapped question.
 */
class FaqItemClickListener implements AdapterView.OnItemClickListener {

    private final FaqFragment fragment;

    FaqItemClickListener(FaqFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FaqListAdapter adapter = (FaqListAdapter) parent.getAdapter();
        FaqItem item = adapter.getItem(position);
        // The flag lives on the FaqItem itself, so it survives row recycling.
        // notifyDataSetChanged() makes getView() show or hide the answer again.
        item.expanded = !item.expanded;
        adapter.notifyDataSetChanged();
    }
}
