/*
 * Supplies a GridView as the view the pull-to-refresh base wraps and forwards the grid's adapter,
 * column, spacing and stretch-mode setters to it, so callers need not fetch it with
 * getRefreshableView.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.widget.GridView;
import android.widget.ListAdapter;

/** PullToRefreshBase over a GridView. */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    /**
     * The base constructor calls this before any subclass constructor body runs, so it must build
     * the grid from the context alone.
     */
    @Override
    protected GridView createRefreshableView(Context context) {
        return new GridView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setNumColumns(int numColumns) {
        getRefreshableView().setNumColumns(numColumns);
    }

    public void setHorizontalSpacing(int spacing) {
        getRefreshableView().setHorizontalSpacing(spacing);
    }

    public void setVerticalSpacing(int spacing) {
        getRefreshableView().setVerticalSpacing(spacing);
    }

    public void setStretchMode(int stretchMode) {
        getRefreshableView().setStretchMode(stretchMode);
    }
}
