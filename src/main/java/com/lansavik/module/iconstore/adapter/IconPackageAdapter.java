/*
 * Shows launcher icons as square ImageViews and tracks one selected position. A tap moves the
 * selection, re-binds the old and new cells so that only the new one has the accent background,
 * and passes that icon's URL to the listener set through setSearchCallback. setItems drops the
 * selection, because a position in the old list means nothing in the new one. addItems appends a
 * page and keeps the selection.
 */
package com.lansavik.module.iconstore.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.iconstore.IconSelectListener;
import com.lansavik.modules.launcher.model.LauncherIcon;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of icons, each a square of the given width. A tap marks the icon, in the accent colour,
 * as the chosen one and tells the picking screen its address.
 */
public class IconPackageAdapter extends ListUtils<LauncherIcon, BaseViewHolder> {

    private final int itemWidth;
    private IconSelectListener searchCallback;
    /**
     * Adapter position of the marked icon, or NO_POSITION when none is marked; each bind compares
     * its position with this.
     */
    private int selected = RecyclerView.NO_POSITION;

    public IconPackageAdapter(Context context, List<LauncherIcon> icons, int itemWidth) {
        super(context, icons);
        this.itemWidth = itemWidth;
    }

    public void setSearchCallback(IconSelectListener callback) {
        this.searchCallback = callback;
    }

    @Override
    public void setItems(List<LauncherIcon> items) {
        selected = RecyclerView.NO_POSITION;
        super.setItems(items);
    }

    /** Appends a page of icons; the list shown is copied, as it may be a fixed one. */
    public void addItems(List<LauncherIcon> more) {
        // start is the old size, so the announced range begins right after the last old icon. For
        // example, with 30 icons and 20 more, positions 30 to 49 are inserted.
        int start = items.size();
        // The list is copied before addAll because the earlier one may not allow adding; both
        // inherited fields then point at the copy.
        items = new ArrayList<LauncherIcon>(items);
        items.addAll(more);
        dataList = items;
        notifyItemRangeInserted(start, more.size());
    }

    /** Clears the mark of the chosen icon. */
    public void refresh() {
        selected = RecyclerView.NO_POSITION;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new RecyclerView.LayoutParams(itemWidth, itemWidth));
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int padding = LocalDisplay.dp8();
        icon.setPadding(padding, padding, padding, padding);
        final BaseViewHolder holder = new BaseViewHolder(icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is NO_POSITION while the holder is being removed or the data is
                // changing, and such a tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                int previous = selected;
                selected = position;
                if (previous != RecyclerView.NO_POSITION) {
                    notifyItemChanged(previous);
                }
                notifyItemChanged(position);
                if (searchCallback != null) {
                    searchCallback.setSearchQuery(getItem(position).iconUrl);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        ImageView icon = (ImageView) holder.itemView;
        // Colour 0 is transparent; setting it on every bind also clears the mark from a recycled
        // cell.
        icon.setBackgroundColor(position == selected ? ColorUtils.getInstance().getAccentColor() : 0);
        Picasso.with(context).load(getItem(position).iconUrl).into(icon);
    }
}
