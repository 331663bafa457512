/*
 * Supplies a ListView as the view the pull-to-refresh base wraps and forwards its adapter and
 * divider-height setters.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;

/** PullToRefreshBase over a ListView. */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(Context context) {
        ListView listView = new ListView(context);
        // Gives the list the platform list id, so lookups of android.R.id.list in this view tree
        // find it.
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setDividerHeight(int height) {
        getRefreshableView().setDividerHeight(height);
    }
}
