package com.lansavik.baseui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of data. Built with a row layout, it inflates each row from it and
 * hands the row to {@link #bindData}; built without one, the subclass overrides getView itself.
 */
public class SimpleListAdapter<T> extends BaseAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected List<T> data;
    private final int layoutId;

    public SimpleListAdapter(Context context, List<T> data) {
        this(context, data, 0);
    }

    public SimpleListAdapter(Context context, List<T> data, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.data = data;
        this.layoutId = layoutId;
    }

    /** Fills one row; subclasses that pass a row layout override this. */
    public void bindData(int position, ViewHolderHelper holder, T data) {
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolderHelper(convertView);
        } else {
            holder = (ViewHolderHelper) convertView.getTag();
        }
        bindData(position, holder, getItem(position));
        return convertView;
    }
}
