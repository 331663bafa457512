/*
 * Holds its own copy of the given list, which setData, addData and clear change in place, each
 * followed by notifyDataSetChanged. bindData fills each cell with the name, the line chosen by
 * stateText and the preview image, and hides the applying and download-count views. Because type
 * starts at -1, the price is shown until setType picks a share state.
 */
package com.lansavik.module.usercenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lansavik.baseui.adapter.SimpleListAdapter;
import com.lansavik.baseui.adapter.ViewHolderHelper;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The theme grid of the user centre (favourites and the user's shares). The type is the share
 * state of the list (0 not passed, 1 shared, 2 reviewing); other types are favourites, which show
 * the price.
 */
public class ThemeAdapter extends SimpleListAdapter<ThemeEntry> {

    private int type = -1;

    public ThemeAdapter(Context context, List<ThemeEntry> data) {
        // The ArrayList copy keeps later changes here and in the caller's list from affecting each
        // other.
        super(context, new ArrayList<ThemeEntry>(data), R.layout.item_theme_list);
    }

    public void setType(int type) {
        this.type = type;
        // Visible cells are redrawn so their status line follows the new type.
        notifyDataSetChanged();
    }

    public void setData(List<ThemeEntry> list) {
        data.clear();
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void addData(List<ThemeEntry> list) {
        data.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }

    @Override
    public void bindData(int position, ViewHolderHelper holder, ThemeEntry theme) {
        holder.setText(R.id.name, theme.getName());
        holder.setText(R.id.price, stateText(theme));
        holder.getView(R.id.is_applying).setVisibility(View.GONE);
        holder.getView(R.id.download_times).setVisibility(View.GONE);
        ImageView screen = (ImageView) holder.getView(R.id.screen);
        // A null or empty image address shows the default picture; otherwise Picasso shows it as a
        // placeholder while loading.
        if (!TextUtils.isEmpty(theme.getData1())) {
            Picasso.with(context).load(theme.getData1()).placeholder(R.drawable.pic_default).into(screen);
        } else {
            screen.setImageResource(R.drawable.pic_default);
        }
    }

    private String stateText(ThemeEntry theme) {
        switch (type) {
            case 0:
                return context.getString(R.string.usercenter_share_unpassed);
            case 1:
                return context.getString(R.string.usercenter_shared);
            case 2:
                return context.getString(R.string.usercenter_share_reviewing);
            default:
                // With a price of 5, "5" is shown; with a price of 0 or less, the free label is
                // shown.
                return theme.getPrice() > 0 ? String.valueOf(theme.getPrice())
                        : context.getString(R.string.global_free);
        }
    }
}
