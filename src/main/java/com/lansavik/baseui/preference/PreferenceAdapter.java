/*
 * Flattens the group into a row list and observes each listed preference, so a change redraws that
 * preference's row and an invalidation rebuilds the whole list; row view types come from a growing
 * table of layout pairs that onCreateViewHolder reads back by index.
 */
package com.lansavik.baseui.preference;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a preference group as rows: the group's visible children in order, with the children of
 * each category listed right after the category's own row. Each row is the preference's layout
 * with its widget layout put into android:id/widget_frame.
 */
public class PreferenceAdapter extends RecyclerView.Adapter<ViewHolder> implements Preference.Observer {

    private final PreferenceGroup group;

    private final List<Preference> preferences = new ArrayList<Preference>();

    /** Distinct (layout, widget layout) pairs; a row's view type is its index here. */
    private final List<int[]> layouts = new ArrayList<int[]>();

    public PreferenceAdapter(PreferenceGroup group) {
        this.group = group;
        syncPreferences();
    }

    private void syncPreferences() {
        // Old rows are detached first so preferences dropped from the list stop reporting to this
        // adapter.
        for (Preference preference : preferences) {
            preference.setObserver(null);
        }
        preferences.clear();
        flatten(group, preferences);
        for (Preference preference : preferences) {
            preference.setObserver(this);
            // Registers each row's layout pair up front so its view type exists before any bind.
            findLayout(preference, true);
        }
    }

    private void flatten(PreferenceGroup group, List<Preference> out) {
        group.unregisterDependencies();
        // The bound is re-read from the group on each pass; a hidden preference is skipped along
        // with any children it holds.
        for (int i = 0; i < group.initDefault(); i++) {
            Preference preference = group.getPreference(i);
            if (!preference.isVisible()) {
                continue;
            }
            out.add(preference);
            // Only categories are opened up; any other group stays a single row.
            if (preference instanceof PreferenceCategory) {
                flatten((PreferenceGroup) preference, out);
            }
        }
    }

    private int findLayout(Preference preference, boolean add) {
        int layout = preference.getLayoutResource();
        int widget = preference.getWidgetLayoutResId();
        // Linear search; e.g. rows with pairs (A, W), (A, 0), (A, W) get types 0, 1, 0.
        for (int i = 0; i < layouts.size(); i++) {
            int[] pair = layouts.get(i);
            if (pair[0] == layout && pair[1] == widget) {
                return i;
            }
        }
        // Entries are only appended, so an index once handed out stays valid as a view type.
        if (add) {
            layouts.add(new int[]{layout, widget});
            return layouts.size() - 1;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return preferences.size();
    }

    public Preference getItem(int position) {
        return preferences.get(position);
    }

    @Override
    public long getItemId(int position) {
        return preferences.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        // Passing true registers a pair that appeared since the last sync.
        return findLayout(preferences.get(position), true);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int[] pair = layouts.get(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(pair[0], parent, false);
        View frame = view.findViewById(android.R.id.widget_frame);
        // A layout without a ViewGroup widget_frame is used as inflated.
        if (frame instanceof ViewGroup) {
            if (pair[1] != 0) {
                inflater.inflate(pair[1], (ViewGroup) frame);
            } else {
                frame.setVisibility(View.GONE);
            }
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        preferences.get(position).onBindViewHolder(holder);
    }

    @Override
    public void onChanged(Preference preference) {
        // indexOf gives -1 when the preference is not a listed row, and then no row is redrawn.
        int index = preferences.indexOf(preference);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void onInvalidated(Preference preference) {
        // Rebuilding re-registers observers and layouts before the full refresh redraws every row.
        syncPreferences();
        notifyDataSetChanged();
    }
}
