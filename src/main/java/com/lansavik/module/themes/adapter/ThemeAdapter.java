/*
 * Headers and ad rows are handled by StoreAdapter; this subclass supplies only the theme row's
 * holder and binding. bindTheme and ThemeHolder are package-visible so ThemeSearchAdapter and
 * ThemeSubjectAdapter reuse the same item_theme_list row.
 */
package com.lansavik.module.themes.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.StoreAdapter;
import com.lansavik.modules.list.ListItem;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The theme grid of the store: category headers, themes (cover, name and price) and ad rows.
 */
public class ThemeAdapter extends StoreAdapter {

    public ThemeAdapter(Context context, List<? extends ListItem> items) {
        super(context, items);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new ThemeHolder(inflater.inflate(R.layout.item_theme_list, parent, false));
    }

    @Override
    protected void bindItemHolder(RecyclerView.ViewHolder holder, ListItem item, int position) {
        // An item that is not a ThemeEntry is left unbound in its row.
        if (item instanceof ThemeEntry) {
            bindTheme(context, (ThemeHolder) holder, (ThemeEntry) item);
        }
    }

    /** Shows a theme's cover, name and price in a row of item_theme_list. */
    static void bindTheme(Context context, ThemeHolder holder, ThemeEntry theme) {
        holder.name.setText(theme.getName());
        // A price of 0 or less shows the free text; a price of 3 shows "3".
        holder.price.setText(theme.getPrice() > 0 ? String.valueOf(theme.getPrice())
                : context.getString(R.string.global_free));
        // The applying and download views are hidden on every bind, so a recycled row never shows
        // them.
        holder.applying.setVisibility(View.GONE);
        holder.downloads.setVisibility(View.GONE);
        // data1 is the image loaded as the cover. When it is empty the placeholder is set
        // directly, so a recycled row loses the old cover.
        if (!TextUtils.isEmpty(theme.getData1())) {
            Picasso.with(context).load(theme.getData1()).placeholder(R.drawable.pic_default).into(holder.screen);
        } else {
            holder.screen.setImageResource(R.drawable.pic_default);
        }
    }

    /**
     * Views are looked up once per holder and shared by the three adapters that show this row.
     */
    static class ThemeHolder extends BaseViewHolder {
        final ImageView screen;
        final TextView name;
        final TextView price;
        final View applying;
        final View downloads;

        ThemeHolder(View itemView) {
            super(itemView);
            screen = (ImageView) itemView.findViewById(R.id.screen);
            name = (TextView) itemView.findViewById(R.id.name);
            price = (TextView) itemView.findViewById(R.id.price);
            applying = itemView.findViewById(R.id.is_applying);
            downloads = itemView.findViewById(R.id.download_times);
        }
    }
}
