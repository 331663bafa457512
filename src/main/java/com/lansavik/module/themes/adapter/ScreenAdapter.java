/*
 * A plain BaseAdapter for grid or list views. It reuses convertView when one is given, and
 * inflates a layout_theme_pic only for new rows. On each getView it hides the row's loading view
 * and lets Picasso load the URI into the image with the placeholder.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lansavik.module.appstore.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/** The screenshot grid of a theme's detail: one picture per URI. */
public class ScreenAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private final List<String> uris;

    public ScreenAdapter(Context context, List<String> uris) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.uris = uris;
    }

    @Override
    public int getCount() {
        // A null list gives an empty grid instead of an exception.
        return uris == null ? 0 : uris.size();
    }

    @Override
    public String getItem(int position) {
        return uris.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_theme_pic, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.item_image);
        View loading = convertView.findViewById(R.id.item_loading);
        // The loading view may be absent from the layout. When present it is hidden, because
        // Picasso's placeholder already stands in while the image loads.
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        // Picasso cancels any earlier request for the same ImageView, so a reused cell shows only
        // the current URI.
        Picasso.with(context).load(getItem(position)).placeholder(R.drawable.pic_default).into(image);
        return convertView;
    }
}
