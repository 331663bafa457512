/*
 * Binds the store's paper rows on top of StoreAdapter, which holds the list and creates the rows.
 * Each paper row shows its name, a price or "free" label, and a thumbnail loaded with Picasso, and
 * the paper type given to the constructor picks the thumbnail size. replaceItems and appendItems
 * pass lists straight to the base adapter.
 */
package com.lansavik.module.wallpaper.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.StoreAdapter;
import com.lansavik.modules.list.ListItem;
import com.lansavik.modules.wallpaper.model.PaperInfo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The paper grid of the wallpaper store: category headers, papers (thumbnail, name and price) and
 * ad rows. Type 122 lists wallpapers, two to a row; 123 lock screen papers, three to a row.
 */
public class PaperListAdapter extends StoreAdapter {

    private final int paperType;

    public PaperListAdapter(Context context, List<? extends ListItem> items, int paperType) {
        super(context, items);
        this.paperType = paperType;
    }

    public ListItem getItemAt(int position) {
        return getItem(position);
    }

    public void replaceItems(List<? extends ListItem> data) {
        // The list is copied into a new ArrayList; null is passed on as null.
        setItems(data != null ? new ArrayList<ListItem>(data) : null);
    }

    public void appendItems(List<? extends ListItem> data) {
        addItems(data);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new PaperHolder(inflater.inflate(R.layout.item_paper_list, parent, false));
    }

    @Override
    protected void bindItemHolder(RecyclerView.ViewHolder holder, ListItem item, int position) {
        // A row whose item is not a PaperInfo keeps whatever the holder last showed.
        if (!(item instanceof PaperInfo)) {
            return;
        }
        PaperHolder paperHolder = (PaperHolder) holder;
        PaperInfo paper = (PaperInfo) item;
        paperHolder.name.setText(paper.getName());
        // A free paper shows the global_free string; otherwise the paper's own price text is
        // shown.
        paperHolder.price.setText(paper.isFree() ? context.getString(R.string.global_free) : paper.getPriceText());
        // These views are hidden on every row of this list.
        paperHolder.applying.setVisibility(View.GONE);
        paperHolder.downloads.setVisibility(View.GONE);
        // Only type 122 gets the middle size; any other type, 123 included, uses the small size.
        int width = paperType == 122 ? R.dimen.screen_width_middle : R.dimen.screen_width_small;
        int height = paperType == 122 ? R.dimen.screen_height_middle : R.dimen.screen_height_small;
        // The small cover is used when there is one, and the preview otherwise. If neither is a
        // non-empty string, the default picture is set directly, so a reused row does not keep the
        // previous thumbnail.
        String cover = paper.hasSmallCover() ? paper.getSmallCover() : paper.getPreview();
        if (cover != null && cover.length() > 0) {
            // The image is resized to the dimension resources and center-cropped to fill them,
            // with pic_default shown while it loads.
            Picasso.with(context).load(cover).placeholder(R.drawable.pic_default)
                    .resizeDimen(width, height).centerCrop().into(paperHolder.thumb);
        } else {
            paperHolder.thumb.setImageResource(R.drawable.pic_default);
        }
    }

    /**
     * Looks up a row's views once, when the row is inflated.
     */
    static class PaperHolder extends BaseViewHolder {
        final ImageView thumb;
        final TextView name;
        final TextView price;
        final View applying;
        final View downloads;

        PaperHolder(View itemView) {
            super(itemView);
            // The thumbnail's view id is "screen".
            thumb = (ImageView) itemView.findViewById(R.id.screen);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            applying = itemView.findViewById(R.id.is_applying);
            downloads = itemView.findViewById(R.id.download_times);
        }
    }
}
