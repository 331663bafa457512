/*
 * Shows icon packages as cards built entirely in code, each a 160dp-tall centre-cropped preview
 * image above a one-line name that ends in an ellipsis when too long. onCreateViewHolder builds
 * the card once per holder, and onBindViewHolder finds its two views again by child index, sets
 * the name and starts a Picasso load of the URL that IconHelper.getPreviewUrl gives for the
 * package.
 */
package com.lansavik.module.iconstore.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.iconstore.IconHelper;
import com.lansavik.modules.api.model.IconPackage;

import java.util.List;

/**
 * The icon packages of the icon store, each with its preview above its name. Taps reach the
 * list's item touch listener.
 */
public class IconAdapter extends ListUtils<IconPackage, BaseViewHolder> {

    public IconAdapter(Context context, List<IconPackage> packages) {
        super(context, packages);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        int padding = LocalDisplay.dp2px(4);
        item.setPadding(padding, padding, padding, padding);
        item.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        item.addView(preview, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LocalDisplay.dp2px(160)));
        TextView name = new TextView(context);
        name.setTextColor(0xFFFFFFFF);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        item.addView(name, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BaseViewHolder(item);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        IconPackage iconPackage = getItem(position);
        // Binding relies on the child order set in onCreateViewHolder: the preview is added first
        // (index 0) and the name second (index 1). Reordering those addView calls would break
        // these casts.
        ViewGroup item = (ViewGroup) holder.itemView;
        ImageView preview = (ImageView) item.getChildAt(0);
        TextView name = (TextView) item.getChildAt(1);
        name.setText(iconPackage.name);
        // Picasso ties the request to this ImageView, so when a recycled card is bound to another
        // package, the newer load takes the place of the old one.
        Picasso.with(context).load(IconHelper.getPreviewUrl(iconPackage)).into(preview);
    }
}
