/*
 * Supplies the online tab's grid cells from the tab's items list, each showing a screenshot, the
 * theme name and a formatted download count. Each cell is inflated once and reused through a
 * ThemeItemHolder2 stored in its tag. Screenshots come from the tab's shared ImageLoader. A bitmap
 * the loader returns at once is set immediately; otherwise ThemeImageCallback sets it later, but
 * only if the cell still shows the same theme.
 */
package com.lx.launcher.setting.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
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

class OnlineThemeListAdapter extends BaseAdapter {

    final OnlineThemeTab owner;
    private int itemWidth;
    private int itemHeight;
    private int textColor;
    private final LayoutInflater inflater;

    public OnlineThemeListAdapter(OnlineThemeTab owner, Context context,
            int textColor, int width, int height) {
        this.owner = owner;
        this.itemWidth = width;
        this.itemHeight = height;
        this.textColor = textColor;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Items are read from the tab on every call, so appended pages appear after
        // notifyDataSetChanged. The tab builds this adapter only after it has assigned items.
        return owner.items.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ThemeItemHolder2 holder;
        if (view == null) {
            // A new cell sizes its image frame and screenshot to the tab's column size and
            // stretches the downloads bar across the cell's bottom edge.
            view = inflater.inflate(R.layout.item_list_theme, null);
            holder = new ThemeItemHolder2(this);
            holder.loadingView = (LinearLayout) view
                    .findViewById(R.id.item_loading);
            holder.imageFrame = (FrameLayout) view.findViewById(R.id.item_fl);
            holder.imageFrame.setLayoutParams(new LinearLayout.LayoutParams(
                    itemWidth, itemHeight));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth,
                    itemHeight);
            holder.screenshot = (ImageView) view
                    .findViewById(R.id.item_screen_shot);
            holder.screenshot.setLayoutParams(params);
            holder.nameText = (TextView) view.findViewById(R.id.item_text);
            holder.nameText.setTextColor(textColor);
            holder.downloadsText = (TextView) view
                    .findViewById(R.id.tv_downloads);
            holder.downloadsText.setLayoutParams(new FrameLayout.LayoutParams(
                    itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER | Gravity.BOTTOM));
            // An OutOfMemoryError while loading the bar's background is swallowed, so the cell is
            // still built, only without that background.
            try {
                holder.downloadsText.setBackgroundResource(R.drawable.theme_bar);
            } catch (OutOfMemoryError e) {
            }
            view.setTag(holder);
        } else
            holder = (ThemeItemHolder2) view.getTag();

        // Reused cells are rebound here. holder.theme is set before the image request, so a
        // pending callback for the previous theme sees a mismatch and does nothing.
        ThemeItem theme = owner.items.get(position);
        holder.theme = theme;
        holder.nameText.setText(theme.name);
        holder.downloadsText.setText(String.format(
                owner.activity.getString(R.string.downloads), theme.downloads));

        Bitmap bitmap = null;
        String url = theme.screenshotUrl;
        // The old bitmap is cleared first, so a recycled cell does not show the previous theme's
        // screenshot while the new one loads.
        holder.screenshot.setImageBitmap(null);
        if (url != null) {
            String path = ImageLoader.getCachePath(url);
            // The callback captures holder.theme when it is constructed, which is why theme is
            // assigned above.
            bitmap = owner.imageLoader.loadBitmapFull("ThemeOnlineListAct",
                    url, path, new ThemeImageCallback(this, holder),
                    itemWidth, itemHeight, 2, position);
        }
        if (bitmap != null)
            holder.screenshot.setImageBitmap(bitmap);
        return view;
    }
}
