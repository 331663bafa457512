/*
 * Maps a mixed list of categories, spacers and store items to three row kinds by checking each
 * item's class. Category rows use a shared header layout and the category's colour. Spacer rows
 * are empty frames that the ad module fills at bind time. All other items go through
 * createItemHolder and bindItemHolder, which subclasses override. Lists passed to the constructor
 * and to setItems are copied first.
 */
package com.lansavik.module.store;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.modules.category.Category;
import com.lansavik.modules.list.ListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of a store list. Its rows are of three kinds: a category header (view type 0), a store
 * item (1) and a {@link SpacerItem} (2), the full-width row where the ad module shows an ad.
 * Subclasses create and bind the rows of the store items.
 */
public class StoreAdapter extends ListUtils<ListItem, RecyclerView.ViewHolder> {

    public static final int TYPE_CATEGORY = 0;
    public static final int TYPE_ITEM = 1;
    public static final int TYPE_SPACER = 2;
    /** The ad slot shown in the spacer rows of store lists. */
    private static final int AD_SLOT_LIST = 2;

    /**
     * While this is null, spacer rows stay empty; it must be set before the rows are bound for ads
     * to appear.
     */
    protected AdModule adModule;

    public StoreAdapter(Context context) {
        this(context, null);
    }

    public StoreAdapter(Context context, List<? extends ListItem> items) {
        // Copied, so that adding items also works on a fixed list given by the caller.
        super(context, items != null ? new ArrayList<ListItem>(items) : new ArrayList<ListItem>());
    }

    public void setAdModule(AdModule adModule) {
        this.adModule = adModule;
    }

    @Override
    public void setItems(List<ListItem> items) {
        // Copies the list as the constructor does; a null list is passed on unchanged.
        super.setItems(items != null ? new ArrayList<ListItem>(items) : null);
    }

    public void addItems(List<? extends ListItem> more) {
        insertItems(more);
    }

    @Override
    public int getItemViewType(int position) {
        ListItem item = getItem(position);
        // The class checks decide the row kind: a Category is a header, a SpacerItem is a spacer,
        // and anything else, including a null item, is a store item row.
        if (item instanceof Category) {
            return TYPE_CATEGORY;
        }
        if (item instanceof SpacerItem) {
            return TYPE_SPACER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_SPACER:
                // The spacer has no layout file: it is an empty FrameLayout spanning the list's
                // width, whose height follows the ad placed in it.
                FrameLayout container = new FrameLayout(context);
                container.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new BaseViewHolder(container);
                break;
            case TYPE_CATEGORY:
                holder = new BaseViewHolder(inflater.inflate(R.layout.item_theme_type, parent, false));
                break;
            default:
                holder = createItemHolder(parent);
                break;
        }
        // Only header and item rows are passed to reportClicks; spacer rows, which hold the ad,
        // are not.
        if (viewType != TYPE_SPACER) {
            reportClicks(holder, holder.itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ListItem item = getItem(position);
        switch (getItemViewType(position)) {
            case TYPE_SPACER:
                ViewGroup container = (ViewGroup) holder.itemView;
                // A recycled spacer may still hold the previous ad, so it is emptied before a new
                // one is requested.
                container.removeAllViews();
                if (adModule != null) {
                    adModule.showAd(context, AD_SLOT_LIST, container);
                }
                break;
            case TYPE_CATEGORY:
                Category category = (Category) item;
                TextView text = (TextView) holder.itemView.findViewById(R.id.text);
                text.setText(category.getTitle());
                // A colour of 0 means none, and the background is then cleared, which also drops a
                // colour left over from a recycled row.
                if (category.color != 0) {
                    holder.itemView.setBackgroundColor(category.color);
                } else {
                    holder.itemView.setBackgroundDrawable(null);
                }
                break;
            default:
                bindItemHolder(holder, item, position);
                break;
        }
    }

    /** Creates the row of a store item; this one shows the item's name. */
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new BaseViewHolder(inflater.inflate(R.layout.item_store_category, parent, false));
    }

    protected void bindItemHolder(RecyclerView.ViewHolder holder, ListItem item, int position) {
        TextView name = (TextView) holder.itemView.findViewById(R.id.name);
        // The default binding shows the item's toString, or "null" for a null item; subclasses
        // override this to show their own content.
        name.setText(String.valueOf(item));
    }
}
