/*
 * Reuses ThemeAdapter's holder and bindTheme, so search rows look like the store grid. setItems is
 * overridden to copy the list as the constructor does, while addItems passes new results straight
 * to insertItems.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.theme.model.ThemeEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes found by a search, shown like the store grid (cover, name and price).
 */
public class ThemeSearchAdapter extends ListUtils<ThemeEntry, ThemeAdapter.ThemeHolder> {

    public ThemeSearchAdapter(Context context, List<ThemeEntry> themes) {
        super(context, themes != null ? new ArrayList<ThemeEntry>(themes) : null);
    }

    @Override
    public void setItems(List<ThemeEntry> themes) {
        // Copies the list so later changes by the caller don't change the shown rows; null is
        // passed through.
        super.setItems(themes != null ? new ArrayList<ThemeEntry>(themes) : null);
    }

    public void addItems(List<ThemeEntry> more) {
        insertItems(more);
    }

    @Override
    public ThemeAdapter.ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeAdapter.ThemeHolder(inflater.inflate(R.layout.item_theme_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeAdapter.ThemeHolder holder, int position) {
        ThemeAdapter.bindTheme(context, holder, getItem(position));
    }
}
