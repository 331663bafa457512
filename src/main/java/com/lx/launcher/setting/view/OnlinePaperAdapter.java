/*
 * Binds OnlinePaperPage's downloaded picture list to grid cells, reading the list, cell size,
 * screen size, image loader and selected path from the page. Each bind resets the cell to loading
 * and asks the shared loader for the picture; a ready bitmap is shown at once, otherwise
 * OnlinePaperLoadCallback gets the holder to fill later. Clicks on the image and on the cell go to
 * the detail and preview listeners for the bound position.
 */
package com.lx.launcher.setting.view;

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

class OnlinePaperAdapter extends BaseAdapter {
    final OnlinePaperPage page;

    public OnlinePaperAdapter(OnlinePaperPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        // A page with no list yet, before the cache or a first response fills it, shows an empty
        // grid.
        return page.papers == null ? 0 : page.papers.size();
    }

    @Override
    public Object getItem(int position) {
        return page.papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
            OnlinePaperHolder holder;
            if (view == null) {
                // Cells are built only when there is none to recycle; the tag keeps the holder
                // with its looked-up views.
                view = LayoutInflater.from(page.activity).inflate(R.layout.item_list_paper_wp8, null);
                holder = new OnlinePaperHolder(this);
                holder.loadingLayout = (LinearLayout) view.findViewById(R.id.item_loading);
                holder.frame = (FrameLayout) view.findViewById(R.id.item_fl);
                // Every cell takes the page's itemWidth by itemHeight.
                holder.frame.setLayoutParams(new android.widget.LinearLayout.LayoutParams(page.itemWidth, page.itemHeight));
                holder.frame.setBackgroundColor(page.activity.getBottomColor());
                // The image is centred in its frame.
                FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(page.itemWidth, page.itemHeight, Gravity.CENTER);
                holder.screenshot = (ImageView) view.findViewById(R.id.item_screen_shot);
                holder.screenshot.setLayoutParams(params);
                holder.titleView = (TextView) view.findViewById(R.id.item_text);
                holder.selectedLabel = (TextView) view.findViewById(R.id.item_selected);
                holder.loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);

                // Running out of memory while loading the label and icon art is tolerated.
                try {
                holder.selectedLabel.setBackgroundResource(R.drawable.label);
                holder.loadingIcon.setImageResource(R.drawable.refresh);
                } catch (OutOfMemoryError e) {
                    // Ignore
               }
                view.setTag(holder);
            } else {
                holder = (OnlinePaperHolder) view.getTag();
            }
        // Recycled views restart in the loading state.
        holder.loadingLayout.setVisibility(View.VISIBLE);
        holder.screenshot.setVisibility(View.GONE);
        holder.selectedLabel.setVisibility(View.GONE);
        holder.paper = page.papers.get(position);
        holder.titleView.setText(holder.paper.getName());
        holder.titleView.setVisibility(View.GONE);

        Bitmap bm = null;
         // Papers without an image address stay in the loading state.
         if (holder.paper.getImageUrl() != null) {
           // Returns a bitmap only when one is already available; on null the callback created
           // here receives the result later.
           bm = page.imageLoader.loadBitmapFull("LockScreenPaperPickAct", holder.paper.getImageUrl(), com.lx.launcher.async.ImageLoader.getCachePath(holder.paper.getImageUrl()), new OnlinePaperLoadCallback(this,
                  holder), page.screenWidth, page.screenHeight, 2, position);
           }
         if (bm != null) {
          holder.screenshot.setImageBitmap(bm);
          holder.screenshot.setVisibility(View.VISIBLE);
          holder.loadingLayout.setVisibility(View.GONE);
         // The selected label is shown here only when the bitmap was ready during this bind.
         if (page.currentPath.equals(holder.paper.getPath())) {
             holder.selectedLabel.setVisibility(View.VISIBLE);
             }
         }
         // New listeners on each bind so a recycled cell uses its current position.
         holder.screenshot.setOnClickListener(new OnlineDetailClickListener(this,position));
         view.setOnClickListener(new OnlinePreviewClickListener(this,position));
        return view;
    }
}
