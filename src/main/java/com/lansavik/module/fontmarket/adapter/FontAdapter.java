/*
 * Turns a list of Font objects into grid tiles built in code. The constructor copies the list and
 * asks the "configure" module for the font in use. Each bind resets every part of the recycled
 * tile. It loads the font's own file as the typeface when the file exists, then sets the state
 * text and action label from whether the font is in use or only local. Subclasses call this bind
 * first and then change only the check box or the progress bar.
 */
package com.lansavik.module.fontmarket.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.view.theme.ColorUtils;
import com.lansavik.baseui.view.wp8.WpCheckBox;
import com.lansavik.general.utils.Formatter;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.fontmarket.View.FontProgressBar;
import com.lansavik.module.fontmarket.View.SquareTextView;
import com.lansavik.modules.configure.LockConfig;
import com.xinmei365.fontsdk.bean.Font;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The font grid: each cell shows the font's name written in the font itself, a check on the font
 * in use, and a bar while the font downloads. Taps go to the listener with the cell's position.
 */
public class FontAdapter extends ListUtils<Font, FontAdapter.FontHolder> {

    /** The id of the font in use; the default font has 0xFFFFFFFF. */
    protected int selectedId;

    public FontAdapter(Context context, List<Font> fonts) {
        // The copy keeps later changes to the caller's list from changing the rows; a null list is
        // passed on as null.
        super(context, fonts != null ? new ArrayList<Font>(fonts) : null);
        LockConfig config = ServiceLocator.getModule("configure", LockConfig.class);
        // Without the configure module, the id 0xFFFFFFFF is used, so the default font shows as in
        // use.
        selectedId = config != null ? config.getFontId() : 0xFFFFFFFF;
    }

    public int getSelectedId() {
        return selectedId;
    }

    public void setData(List<Font> fonts) {
        // The list is copied here too, as in the constructor.
        setItems(fonts != null ? new ArrayList<Font>(fonts) : null);
    }

    public void appendData(List<Font> fonts) {
        insertItems(fonts);
    }

    /** Marks the font with this id as the one in use. */
    public void refreshItem(int fontId) {
        selectedId = fontId;
        // The whole grid is redrawn because both the old and the new in-use tiles change, and
        // their positions are not tracked.
        notifyDataSetChanged();
    }

    @Override
    public FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final FontHolder holder = new FontHolder(context);
        reportClicks(holder, holder.itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        Font font = getItem(position);
        holder.name.setText(font.getFontName());
        Typeface typeface = Typeface.DEFAULT;
        String path = font.getFontLocalPath();
        // A typeface is built only from a path naming an existing regular file. If the file cannot
        // be read as a font, createFromFile throws a RuntimeException, and the default typeface is
        // used instead.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            try {
                typeface = Typeface.createFromFile(path);
            } catch (RuntimeException e) {
                typeface = Typeface.DEFAULT;
            }
        }
        // The typeface is set on every bind because holders are recycled; otherwise a tile reused
        // for a font with no file would keep the previous font's look.
        holder.name.setTypeface(typeface);
        // Matching is by id alone. For example, with selectedId 0xFFFFFFFF, only the font with
        // that id gets the check.
        boolean inUse = font.getFontId() == selectedId;
        holder.check.setVisibility(inUse ? View.VISIBLE : View.GONE);
        // Here the box is shown only on the in-use tile, so it is always checked; FontEditAdapter
        // later sets both its visibility and its state.
        holder.check.setChecked(true);
        // The bar starts hidden; OnlineFontAdapter shows it after this call when a download is
        // running.
        holder.progress.setVisibility(View.GONE);
        // The first matching case wins: in use, then downloaded, then the formatted file size. A
        // local font that is not in use shows "downloaded"; a remote one shows its size.
        holder.state.setText(inUse ? context.getString(R.string.font_in_use) : font.isLocalFont()
                ? context.getString(R.string.downloaded) : Formatter.formatFileSize(font.getFontSize(), false, null));
        holder.button.setText(font.isLocalFont() ? R.string.global_apply : R.string.download_action_download);
        // The action is hidden on the in-use tile so that the check, placed in the same bottom-end
        // corner, shows instead.
        holder.button.setVisibility(inUse ? View.GONE : View.VISIBLE);
    }

    /**
     * A tile built in code: the name fills a square (its ratio from the two-argument constructor);
     * at its foot the state, and the action that a tap on the tile takes or the check on the font
     * in use, over the download bar.
     */
    public static class FontHolder extends BaseViewHolder {
        public final SquareTextView name;
        public final TextView state;
        public final TextView button;
        public final WpCheckBox check;
        public final FontProgressBar progress;

        FontHolder(Context context) {
            super(new FrameLayout(context));
            FrameLayout cell = (FrameLayout) itemView;
            int pad = LocalDisplay.dp2px(8f);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Half the padding goes on each side, so two neighbouring tiles end up 8dp apart.
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            cell.setLayoutParams(params);
            cell.setBackgroundColor(0xFF333333);
            name = new SquareTextView(context, null);
            name.setGravity(Gravity.CENTER);
            name.setTextSize(18);
            // The name is added first; FrameLayout draws children in the order they are added, so
            // state, button, check and bar sit over it.
            cell.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            state = new TextView(context);
            state.setTextColor(0xFFCCCCCC);
            state.setPadding(pad, pad, pad, pad);
            cell.addView(state, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
            button = new TextView(context);
            button.setTextColor(0xFFFFFFFF);
            button.setBackgroundColor(ColorUtils.getInstance().getAccentColor());
            button.setPadding(pad, pad / 2, pad, pad / 2);
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            buttonParams.setMargins(pad, pad, pad, pad);
            cell.addView(button, buttonParams);
            check = new WpCheckBox(context);
            // Because the check consumes no touches, a tap on it reaches the tile.
            check.setClickable(false);
            check.setFocusable(false);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
            // The maximum of 100 fits the 0 to 99 values that FontDownloadManager keeps for
            // running downloads.
            progress = new FontProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progress.setMax(100);
            cell.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LocalDisplay.dp2px(4f), Gravity.BOTTOM));
        }
    }
}
