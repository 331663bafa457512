/*
 * Binds each paper of LockScreenPaperListAct to a grid cell. getView reuses a cell's Holder,
 * resets it to the loading state, then asks the activity's ImageLoader for the picture. A bitmap
 * returned at once is shown directly; otherwise the LoadListener shows it when it arrives. Cell
 * size, frame colour, screen size and the selected key all come from the activity's fields.
 */
package com.lx.launcher.setting;

import android.content.Intent;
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
import com.lx.launcher.async.LoadListener;
import com.lx.launcher.setting.model.DownloadItem;

import java.io.Serializable;

/**
 * Grid cells of LockScreenPaperListAct over activity.items (null until the first page). A tap
 * opens the detail screen with the whole list and the tapped position.
 */
class LockScreenPaperAdapter extends BaseAdapter {

    final LockScreenPaperListAct activity;

    LockScreenPaperAdapter(LockScreenPaperListAct activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // getItem and getView index items without this null check. A grid only asks them for
        // positions below this count.
        return activity.items == null ? 0 : activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the views of one cell, found once at inflation, plus the paper the cell currently
     * shows. A late load uses that paper to tell whether the cell has since been reused.
     */
    static class Holder {
        LinearLayout loadingLayout;
        FrameLayout frame;
        ImageView screenshot;
        TextView titleView;
        TextView selectedLabel;
        DownloadItem paper;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_list_paper_wp8, null);
            holder = new Holder();
            holder.loadingLayout = (LinearLayout) view.findViewById(R.id.item_loading);
            holder.frame = (FrameLayout) view.findViewById(R.id.item_fl);
            // The frame and the screenshot both take itemWidth by itemHeight, so every cell has
            // its final size before any picture loads.
            holder.frame.setLayoutParams(new LinearLayout.LayoutParams(activity.itemWidth, activity.itemHeight));
            holder.frame.setBackgroundColor(activity.getBottomColor());
            holder.screenshot = (ImageView) view.findViewById(R.id.item_screen_shot);
            holder.screenshot.setLayoutParams(new FrameLayout.LayoutParams(activity.itemWidth, activity.itemHeight, Gravity.CENTER));
            holder.titleView = (TextView) view.findViewById(R.id.item_text);
            holder.titleView.setVisibility(View.GONE);
            holder.selectedLabel = (TextView) view.findViewById(R.id.item_selected);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        // A reused cell may still show the previous paper's picture and selected label, so each
        // bind starts again from the loading state.
        holder.loadingLayout.setVisibility(View.VISIBLE);
        holder.screenshot.setVisibility(View.GONE);
        holder.selectedLabel.setVisibility(View.GONE);
        holder.paper = activity.items.get(position);
        holder.titleView.setText(holder.paper.getTitle());

        final DownloadItem paper = holder.paper;
        String url = paper.getImageUrl();
        Bitmap bm = null;
        if (url != null) {
            // A non-null return is shown at once below. The listener covers a result that arrives
            // later.
            bm = activity.imageLoader.loadBitmapFull("LockScreenPaperListAct", url, ImageLoader.getCachePath(url),
                    new LoadListener() {
                        @Override
                        public void onProgress(int total) {
                        }

                        @Override
                        public void onLoaded(Bitmap bitmap) {
                            // The cell may have been rebound to another paper during the load. The
                            // identity check drops a picture meant for the old paper.
                            if (bitmap != null && holder.paper == paper) {
                                show(holder, bitmap);
                            }
                        }
                    }, activity.screenWidth, activity.screenHeight, 2, position);
        }
        if (bm != null) {
            show(holder, bm);
        }
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, LockScreenPaperDetailAct.class);
                // The whole list goes along with the tapped position, so the detail screen can
                // fling through every paper starting from that one.
                intent.putExtra("extral_value", (Serializable) activity.items);
                intent.putExtra("papertype", activity.paperType);
                intent.putExtra("extral_value1", position);
                activity.startActivity(intent);
            }
        };
        // The same listener sits on the picture and on the cell, so a tap works whether or not the
        // picture is showing yet.
        holder.screenshot.setOnClickListener(open);
        view.setOnClickListener(open);
        return view;
    }

    /** Reveals the cell, with the selected label when the paper is the one in use. */
    private void show(Holder holder, Bitmap bitmap) {
        holder.screenshot.setImageBitmap(bitmap);
        holder.screenshot.setVisibility(View.VISIBLE);
        holder.loadingLayout.setVisibility(View.GONE);
        String actUrl = holder.paper.getActUrl();
        // A paper with a null act url never gets the label.
        if (actUrl != null && actUrl.equals(activity.paperKey)) {
            holder.selectedLabel.setVisibility(View.VISIBLE);
        }
    }
}
