/*
 * Feeds ThemeListPage's shared themes list into the grid, building or reusing cells sized to the
 * page's computed column width and height. Each cell shows the theme name, or the apply count on
 * the status 3 page, and asks the page's image loader for its thumbnail. A bitmap returned at once
 * is set directly; otherwise ThemeThumbCallback fills it in later, but only if the cell still
 * shows the same item.
 */
package com.lx.launcher.setting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.setting.model.ThemeItem;

class ThemeListAdapter extends BaseAdapter {
    final ThemeListPage owner;
    private final LayoutInflater inflater;

    private int itemWidth;
    private int itemHeight;
    private int textColor;

    public ThemeListAdapter(ThemeListPage owner, Context context, int textColor, int columnWidth, int columnHeight) {
        this.owner = owner;
        this.itemWidth = columnWidth;
        this.itemHeight = columnHeight;
        this.textColor = textColor;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reads owner.themes with no null check, so the page creates this adapter only after that
        // list has been set.
        return this.owner.themes.size();
    }

    @Override
    public Object getItem(int position) {
        return this.owner.themes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeItemHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_theme, null);
            holder = new ThemeItemHolder(this);
            holder.loadingView = (LinearLayout) convertView.findViewById(R.id.item_loading);
            holder.imageContainer = (FrameLayout) convertView.findViewById(R.id.item_fl);
            // Fixes the container and the image to the precomputed cell size, so all cells share
            // one size.
            holder.imageContainer.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemHeight));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemHeight);
            holder.thumbView = (ImageView) convertView.findViewById(R.id.item_screen_shot);
            holder.thumbView.setLayoutParams(params);
            holder.titleView = (TextView) convertView.findViewById(R.id.item_text);
            holder.titleView.setTextColor(textColor);
            convertView.setTag(holder);
        } else {
            holder = (ThemeItemHolder) convertView.getTag();
        }

        ThemeItem item = this.owner.themes.get(position);
        // Set before the thumbnail request, so ThemeThumbCallback captures this item and can
        // ignore its result if the cell is recycled meanwhile.
        holder.item = item;

        // On the status 3 page the apply count, formatted into the times_apply string, replaces
        // the name.
        if (owner.status == 3) {
            holder.titleView.setText(String.format(owner.activity.getString(R.string.times_apply), item.applyCount));
        } else {
            holder.titleView.setText(item.name);
        }

        Bitmap thumbnail = null;
        String thumbUrl = item.thumbUrl;
        // Clears any image left by the cell's previous item; if the theme has no thumbnail URL,
        // the cell stays blank.
        holder.thumbView.setImageBitmap(null);
        if (thumbUrl != null) {
            // A non-null return is drawn at once below; otherwise only the callback can set the
            // image.
            thumbnail = owner.mImageLoader.loadBitmapFull("MyShareThemeAct", thumbUrl, ImageLoader.getCachePath(thumbUrl),
                    new ThemeThumbCallback(this, holder), itemWidth, itemHeight, 2, position);
        }
        if (thumbnail != null) {
            holder.thumbView.setImageBitmap(thumbnail);
        }
        return convertView;
    }
}
