package com.lx.launcher.setting.view;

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

/**
 * Adapter over page.papers, which stays null until the cache or the first response sets it.
 */
class OnlinePaperAdapter extends BaseAdapter {
    final OnlinePaperPage page;

    public OnlinePaperAdapter(OnlinePaperPage onlinepaperpage) {
        page = onlinepaperpage;
    }

    @Override
    public int getCount() {
        // Null-safe, since papers is unset before the first list arrives.
        return page.papers == null ? 0 : page.papers.size();
    }

    @Override
    public Object getItem(int i) {
        return page.papers.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
            OnlinePaperHolder viewholder;
            if (view == null) {
                view = LayoutInflater.from(page.activity).inflate(R.layout.item_list_paper_wp8, null);
                viewholder = new OnlinePaperHolder(this);
                viewholder.loadingLayout = (LinearLayout) view.findViewById(R.id.item_loading);
                viewholder.frame = (FrameLayout) view.findViewById(R.id.item_fl);
                viewholder.frame.setLayoutParams(new android.widget.LinearLayout.LayoutParams(page.itemWidth, page.itemHeight));
                viewholder.frame.setBackgroundColor(page.activity.getBottomColor());
                // 17 centres the image in its frame.
                FrameLayout.LayoutParams params =new FrameLayout.LayoutParams(page.itemWidth, page.itemHeight, 17);
                viewholder.screenshot = (ImageView) view.findViewById(R.id.item_screen_shot);
                viewholder.screenshot.setLayoutParams(params);
                viewholder.titleView = (TextView) view.findViewById(R.id.item_text);
                viewholder.selectedLabel = (TextView) view.findViewById(R.id.item_selected);
                viewholder.loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);

                // Running out of memory on these drawables leaves the cell without label or
                // spinner.
                try {
                viewholder.selectedLabel.setBackgroundResource(R.drawable.label);
                viewholder.loadingIcon.setImageResource(R.drawable.refresh);
                } catch (OutOfMemoryError outofmemoryerror) {
                    // Ignore
               }
                view.setTag(viewholder);
            } else {
                viewholder = (OnlinePaperHolder) view.getTag();
            }
        // 0 is VISIBLE and 8 is GONE. Recycled views restart in the loading state.
        viewholder.loadingLayout.setVisibility(0);
        viewholder.screenshot.setVisibility(8);
        viewholder.selectedLabel.setVisibility(8);
        viewholder.paper = page.papers.get(position);
        viewholder.titleView.setText(viewholder.paper.getName());
        viewholder.titleView.setVisibility(8);

        Bitmap bm = null;
         if (viewholder.paper.getImageUrl() != null) {
           // The position goes with the request, and the loader's visible range comes from
           // loadVisibleImages.
           bm = page.imageLoader.loadBitmapFull("LockScreenPaperPickAct", viewholder.paper.getImageUrl(), com.lx.launcher.async.ImageLoader.getCachePath(viewholder.paper.getImageUrl()), new OnlinePaperLoadCallback(this,
                  viewholder), page.screenWidth, page.screenHeight, 2, position);
           }
         // A null result keeps the loading state. The selected label is set here only when the
         // bitmap comes back at once.
         if (bm != null) {
          viewholder.screenshot.setImageBitmap(bm);
          viewholder.screenshot.setVisibility(View.VISIBLE);
          viewholder.loadingLayout.setVisibility(View.GONE);
         if (page.currentPath.equals(viewholder.paper.getPath())) {
             viewholder.selectedLabel.setVisibility(View.VISIBLE);
             }
         }
         // Rebound on every call because recycled views change position.
         viewholder.screenshot.setOnClickListener(new OnlineDetailClickListener(this,position));
         view.setOnClickListener(new OnlinePreviewClickListener(this,position));
        return view;
    }
}
