package com.lansavik.module.fontmarket.adapter;

import android.content.Context;
import android.view.View;

import com.lansavik.module.fontmarket.FontDownloadEvent;
import com.lansavik.module.fontmarket.FontDownloadManager;
import com.xinmei365.fontsdk.FontCenter;
import com.xinmei365.fontsdk.bean.Font;

import java.util.List;

/**
 * The fonts of the font market. A font being downloaded shows its progress bar.
 */
public class OnlineFontAdapter extends FontAdapter {

    public OnlineFontAdapter(Context context, List<Font> fonts) {
        super(context, fonts);
    }

    /** True when the font's file is already on the device. */
    public boolean isDownloaded(String fileId) {
        Font font = FontCenter.getInstance().getFontByFileId(fileId);
        return font != null && font.isLocalFont();
    }

    /** Redraws the cells of the font the event is about. */
    public void syncDownloadProgress(FontDownloadEvent event) {
        for (int i = 0; i < items.size(); i++) {
            if (event.getFileId() != null && event.getFileId().equals(items.get(i).getFileId())) {
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onBindViewHolder(FontHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int progress = FontDownloadManager.getInstance().getProgress(getItem(position).getFileId());
        if (progress >= 0) {
            holder.progress.setVisibility(View.VISIBLE);
            holder.progress.setProgress(progress);
        }
    }
}
