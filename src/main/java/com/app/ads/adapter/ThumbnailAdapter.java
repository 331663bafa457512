/*
 * Shows preview thumbnails decoded from local cache files that are keyed by their remote URLs,
 * falling back to a placeholder drawable. getCachePath maps each URL to the cache directory plus
 * the URL's hashCode, and getView only decodes files already on disk at that path. When the list
 * is null or empty, the adapter still reports one row, which shows just the placeholder.
 */
package com.app.ads.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.ads.prefs.AdResources;
import com.app.common.config.StoragePaths;
import com.app.common.util.ViewUtils;

import java.util.ArrayList;

/**
 * 专用于显示预览图缩略图的ListAdapter
 */
public class ThumbnailAdapter extends BaseAdapter {
    private ArrayList<String> items;
    private Context context;
    private int width;
    private int height;
    private int placeholderResId;

    /**
     * 使用默认占位图，宽高不限
     */
    public ThumbnailAdapter(Context context) {
        // MATCH_PARENT for both sides lets each image fill its parent cell.
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getDrawableId(context, AdResources.defaultPic));
    }

    public ThumbnailAdapter(Context context, int width, int height, int placeholderResId) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.placeholderResId = placeholderResId;
    }

    public String getCachePath(String remotePath) {
        // A null or empty URL yields null; otherwise a URL whose hashCode is -123 maps to cacheDir
        // + "-123", since hashCode can be negative.
        return TextUtils.isEmpty(remotePath) ? null : StoragePaths.getCacheDir() + remotePath.hashCode();
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
        // Keeps the caller's list reference, so later changes to that list show up after the next
        // notify.
        notifyDataSetChanged();
    }

    boolean hasNoItems() {
        return items == null || items.size() == 0;
    }

    @Override
    public int getCount() {
        // Reports one row when empty so the placeholder is still displayed.
        return hasNoItems() ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(ViewUtils.createLayoutParams(width, height));
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setAdjustViewBounds(true);
        } else {
            imageView = (ImageView) convertView;
        }
        // The placeholder is set first on every bind, so a recycled view never keeps the previous
        // image when the file is missing or fails to decode.
        imageView.setImageResource(placeholderResId);

        if (!hasNoItems()) {
            String path = items.get(pos);
            path = getCachePath(path);
            if (!TextUtils.isEmpty(path)) {
                // Decoding runs synchronously on every bind, with no in-memory cache.
                Bitmap img = BitmapFactory.decodeFile(path);
                if (null != img) {
                    imageView.setImageBitmap(img);
                }
            }
        }
        return imageView;
    }
}
