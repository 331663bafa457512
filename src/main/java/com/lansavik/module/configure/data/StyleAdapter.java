/*
 * Binds a list of keyguard styles to grid cells built in code. Each cell is a vertical
 * LinearLayout holding a cropped preview image above a one-line, centred name. The holder keeps
 * those two views, so binding only sets the image, the text and the text colour. The applied style
 * is read from KeyguardSettings each time a cell is bound.
 */
package com.lansavik.module.configure.data;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.module.configure.bean.KeyGuardStyleInfo;
import com.lansavik.module.configure.plugin.KeyguardSettings;

import java.util.List;

/**
 * Grid cells of the keyguard styles: the style's preview image over its name. The name of the
 * applied style shows in the accent colour.
 */
public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleHolder> {

    private final Context context;
    private final List<KeyGuardStyleInfo> styles;

    public StyleAdapter(Context context, List<KeyGuardStyleInfo> styles) {
        this.context = context;
        this.styles = styles;
    }

    public Object getItem(int position) {
        return styles.get(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no cells are created for it.
        return styles == null ? 0 : styles.size();
    }

    @Override
    public StyleHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Sizes are given in dp and turned into pixels with the screen density; at density 2.0 the
        // padding is 8 px and the preview is 320 px high.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = (int) (4 * density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView preview = new ImageView(context);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (160 * density)));
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine(true);
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new StyleHolder(cell, preview, name);
    }

    @Override
    public void onBindViewHolder(StyleHolder holder, int position) {
        KeyGuardStyleInfo style = styles.get(position);
        holder.preview.setImageResource(style.iconRes);
        holder.name.setText(style.styleName);
        // The colour is decided only when the cell is bound, so after the applied style changes,
        // names keep their old colour until their cells are bound again.
        boolean applied = style.styleId == KeyguardSettings.getInstance().getStyle();
        // Names of styles that are not applied are opaque white.
        holder.name.setTextColor(applied ? ColorUtils.getInstance().getAccentColor() : 0xFFFFFFFF);
    }

    /**
     * Holds the cell's two child views so that binding needs no view lookups.
     */
    static class StyleHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final TextView name;

        StyleHolder(LinearLayout cell, ImageView preview, TextView name) {
            super(cell);
            this.preview = preview;
            this.name = name;
        }
    }
}
