/*
 * Binds the local page's paper list to grid cells, reading the list, cell size, screen bounds and
 * selected path straight from the owning LockPaperLocalPage. Each cell starts in its loading state
 * and switches to the image once a bitmap is available. The bitmap comes at once from a default
 * drawable, an asset or a file, or later through PaperLoadCallback for http addresses. The cell
 * whose paper path equals the owner's currentPath gets the selected label, and both the image and
 * the whole cell open LockScreenPaperDetailAct at the bound position.
 */
package com.lx.launcher.setting.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.lx.launcher.async.AppPaths;
import com.lx.launcher.async.BitmapCache;

class LockPaperAdapter extends BaseAdapter {
    final LockPaperLocalPage owner;

    LockPaperAdapter(LockPaperLocalPage page) {
        this.owner = page;
    }

    @Override
    public int getCount() {
        // Reads the owner's list live, so the owner must call notifyDataSetChanged after refilling
        // it.
        return owner.papers.size();
    }

    @Override
    public Object getItem(int position) {
        return owner.papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is rebuilt.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PaperViewHolder holder;
        if (view == null) {
            // Cells are built only when the grid has none to recycle; the holder stored as the tag
            // keeps the looked-up child views for reuse.
            view = LayoutInflater.from(owner.activity).inflate(R.layout.item_list_paper_wp8, null);
            holder = new PaperViewHolder(this);
            holder.loadingLayout = (LinearLayout) view.findViewById(R.id.item_loading);
            holder.frame = (FrameLayout) view.findViewById(R.id.item_fl);
            // Every cell takes the owner's itemWidth by itemHeight, computed once when the grid
            // was made.
            holder.frame.setLayoutParams(new LinearLayout.LayoutParams(owner.itemWidth, owner.itemHeight));
            holder.frame.setBackgroundColor(owner.activity.getBottomColor());
            // The image is centred in its frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(owner.itemWidth, owner.itemHeight, Gravity.CENTER);
            holder.screenshot = (ImageView) view.findViewById(R.id.item_screen_shot);
            holder.screenshot.setLayoutParams(params);
            holder.titleView = (TextView) view.findViewById(R.id.item_text);
            holder.selectedLabel = (TextView) view.findViewById(R.id.item_selected);
            holder.loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);
            // Running out of memory while loading the label or loading-icon art is tolerated; the
            // cell still works without them.
            try {
                holder.selectedLabel.setBackgroundResource(R.drawable.label);
                holder.loadingIcon.setImageResource(R.drawable.refresh);
            } catch (OutOfMemoryError e) {
                // Ignore
            }
            view.setTag(holder);
        } else {
            holder = (PaperViewHolder) view.getTag();
        }

        // A recycled cell may still show the previous paper's image or label, so it is reset to
        // loading first.
        holder.loadingLayout.setVisibility(View.VISIBLE);
        holder.screenshot.setVisibility(View.GONE);
        holder.selectedLabel.setVisibility(View.GONE);

        holder.paper=owner.papers.get(position);
        holder.titleView.setText(holder.paper.getName());
        holder.titleView.setVisibility(View.GONE);

        try {
            Bitmap bitmap = null;
            if (holder.paper.getImageUrl() == null) {
                bitmap = ((BitmapDrawable) owner.activity.getResources().getDrawable(R.drawable.lock_bg_default)).getBitmap();
            } else if((holder.paper.getImageUrl().startsWith("lockscreen")) || holder.paper.getImageUrl().startsWith("wallpaper")) {
                bitmap = com.lx.launcher.async.BitmapCache.getAssetBitmap(owner.activity, "LockScreenPaperPickAct", holder.paper.getImageUrl(), owner.screenMinSize, owner.screenMaxSize, 10);
            } else if (holder.paper.getImageUrl().startsWith("http://")) {
                // Returns a bitmap only when one is ready; on null, PaperLoadCallback fills the
                // cell later if it is still bound to the same paper.
                bitmap = com.lx.launcher.async.ImageLoader.getInstance().loadBitmapWithMode(
                       "LockScreenPaperPickAct",
                       holder.paper.getImageUrl(),
                       com.lx.launcher.async.ImageLoader.getCachePath(holder.paper.getImageUrl()),
                       new PaperLoadCallback(this, holder),
                       owner.screenMinSize,
                       owner.screenMaxSize,
                       10);
            } else if (holder.paper.getImageUrl().startsWith(AppPaths.rootDir)) {
                bitmap = BitmapCache.getScaledBitmap("LockScreenPaperPickAct", holder.paper.getImageUrl(), owner.screenMinSize, owner.screenMaxSize, 10);
            } else {
                bitmap = BitmapCache.getScaledBitmap("WPLockAct",owner.activity.getFilesDir() +"/lockbg",owner.screenMinSize,owner.screenMaxSize,10);
            }
            if (bitmap != null) {
                holder.screenshot.setImageBitmap(bitmap);
                holder.screenshot.setVisibility(View.VISIBLE);
                holder.loadingLayout.setVisibility(View.GONE);
            }
            // Reached only when nothing above threw; currentPath is "" until the owner resolves
            // it, which matches no paper.
            if (owner.currentPath.equals(holder.paper.getPath())) {
                holder.selectedLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch(Error error) {
            error.printStackTrace();
        }
        // New listeners are made on every bind so a recycled cell opens the paper at its current
        // position.
        holder.screenshot.setOnClickListener(new PaperDetailClickListener(this,position));
        view.setOnClickListener(new PaperPreviewClickListener(this, position));
        
        return view;
    }
}
