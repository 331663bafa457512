package com.lx.launcher.setting.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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

/**
 * Reads the owner's papers, cell sizes and currentPath directly on every bind.
 */
class LockPaperAdapter extends BaseAdapter {
    final LockPaperLocalPage owner;

    LockPaperAdapter(LockPaperLocalPage page) {
        this.owner = page;
    }

    @Override
    public int getCount() {
        return owner.papers.size();
    }

    @Override
    public Object getItem(int i) {
        return owner.papers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        PaperViewHolder viewholder;
        if (view == null) {
            view = LayoutInflater.from(owner.activity).inflate(R.layout.item_list_paper_wp8, null);
            viewholder = new PaperViewHolder(this);
            viewholder.loadingLayout = (LinearLayout) view.findViewById(R.id.item_loading);
            viewholder.frame = (FrameLayout) view.findViewById(R.id.item_fl);
            // Cell and image sizes come from createGrid and are fixed when the view is inflated.
            viewholder.frame.setLayoutParams(new LinearLayout.LayoutParams(owner.itemWidth, owner.itemHeight));
            viewholder.frame.setBackgroundColor(owner.activity.getBottomColor());
            // Gravity 17 centres the image in its frame.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(owner.itemWidth, owner.itemHeight, 17);
            viewholder.screenshot = (ImageView) view.findViewById(R.id.item_screen_shot);
            viewholder.screenshot.setLayoutParams(params);
            viewholder.titleView = (TextView) view.findViewById(R.id.item_text);
            viewholder.selectedLabel = (TextView) view.findViewById(R.id.item_selected);
            viewholder.loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);
            // Running out of memory on these drawables leaves the cell without label or spinner
            // instead of failing the bind.
            try {
                viewholder.selectedLabel.setBackgroundResource(R.drawable.label);
                viewholder.loadingIcon.setImageResource(R.drawable.refresh);
            } catch (OutOfMemoryError localOutOfMemoryError) {
                // Ignore
            }
            view.setTag(viewholder);
        } else {
            viewholder = (PaperViewHolder) view.getTag();
        }

        // Recycled views keep the previous item's state, so every bind restarts in the loading
        // state.
        viewholder.loadingLayout.setVisibility(View.VISIBLE);
        viewholder.screenshot.setVisibility(View.GONE);
        viewholder.selectedLabel.setVisibility(View.GONE);

        viewholder.paper=owner.papers.get(i);
        viewholder.titleView.setText(viewholder.paper.getName());
        viewholder.titleView.setVisibility(View.GONE);

        try {
            Bitmap localBitmap = null;
            // The loader follows the source prefixes set in loadPapers: assets, http downloads and
            // custom files. Anything else shows lockbg.
            if (viewholder.paper.getImageUrl() == null) {
                localBitmap = ((BitmapDrawable) owner.activity.getResources().getDrawable(R.drawable.lock_bg_default)).getBitmap();
            } else if((viewholder.paper.getImageUrl().startsWith("lockscreen")) || viewholder.paper.getImageUrl().startsWith("wallpaper")) {
                localBitmap = com.lx.launcher.async.BitmapCache.getAssetBitmap(owner.activity, "LockScreenPaperPickAct", viewholder.paper.getImageUrl(), owner.screenMinSize, owner.screenMaxSize, 10);
            } else if (viewholder.paper.getImageUrl().startsWith("http://")) {
                // May return null and deliver the bitmap later through PaperLoadCallback.
                localBitmap = com.lx.launcher.async.ImageLoader.getInstance().loadBitmapWithMode(
                       "LockScreenPaperPickAct",
                       viewholder.paper.getImageUrl(),
                       com.lx.launcher.async.ImageLoader.getCachePath(viewholder.paper.getImageUrl()),
                       new PaperLoadCallback(this, viewholder),
                       owner.screenMinSize,
                       owner.screenMaxSize,
                       10);
            } else if (viewholder.paper.getImageUrl().startsWith(AppPaths.rootDir)) {
                localBitmap = BitmapCache.getScaledBitmap("LockScreenPaperPickAct", viewholder.paper.getImageUrl(), owner.screenMinSize, owner.screenMaxSize, 10);
            } else {
                localBitmap = BitmapCache.getScaledBitmap("WPLockAct",owner.activity.getFilesDir() +"/lockbg",owner.screenMinSize,owner.screenMaxSize,10);
            }
            // Without a bitmap the cell stays in its loading state.
            if (localBitmap != null) {
                viewholder.screenshot.setImageBitmap(localBitmap);
                viewholder.screenshot.setVisibility(View.VISIBLE);
                viewholder.loadingLayout.setVisibility(View.GONE);
            }
            if (owner.currentPath.equals(viewholder.paper.getPath())) {
                viewholder.selectedLabel.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch(Error error) {
            error.printStackTrace();
        }
        // Listeners are rebound on each call because a recycled view may now show a different
        // position.
        viewholder.screenshot.setOnClickListener(new PaperDetailClickListener(this,i));
        view.setOnClickListener(new PaperPreviewClickListener(this, i));
        
        return view;
    }
}
