/*
 * Cell that shows a memory usage figure: a percentage-filled drawable as the icon, next to the
 * number and its unit, all inflated from a layout during the parent's content setup. updateContent
 * recomputes the percentage from PartitionUtils memory values, and refreshView recolors the texts
 * and resizes the icon when the span changes.
 */
package com.lansavik.module.launcher.view.cell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.support.PercentDrawable;
import com.lansavik.general.utils.PartitionUtils;
import com.lansavik.module.launcher.R;
import com.lansavik.modules.launcher.model.CellItem;

import z.hol.net.download.AbsDownloadManager;

/**
 * 内存清理
 */
public class CleanerCellView extends DynamicCellView {

    private ImageView iconView;
    private TextView percentView;
    private TextView unitView;
    private PercentDrawable memoryDrawable;

    public CleanerCellView(Context context, CellItem cellItem) {
        super(context, cellItem);
    }

    @Override
    protected void initContentViews(Context context) {
        super.initContentViews(context);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so its children can be looked up before addView adds it.
        View content = inflater.inflate(R.layout.item_cell_cleaner, this, false);
        iconView = (ImageView) ViewFinder.findView(content, R.id.image);
        percentView = (TextView) ViewFinder.findView(content, R.id.text);
        unitView = (TextView) ViewFinder.findView(content, R.id.unit);
        memoryDrawable = new PercentDrawable(context);
        iconView.setImageDrawable(memoryDrawable);
        addView(content);
    }

    @Override
    public void updateContent() {
        super.updateContent();
        long mem[] = PartitionUtils.getMemoryInfos(getContext());
        // The percent comes from AbsDownloadManager.computePercent given mem[1] and mem[1] minus
        // mem[0], and that one integer both fills the drawable and is shown as text.
        int percent = AbsDownloadManager.computePercent(mem[1], mem[1] - mem[0]);
        memoryDrawable.setPercent(percent);
        percentView.setText(String.valueOf(percent));
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        int textColor = getTextColor();
        percentView.setTextColor(textColor);
        unitView.setTextColor(textColor);
        if (hasSpanChanged()) {
            ViewGroup.LayoutParams params = iconView.getLayoutParams();
            // The icon becomes a square 60% of the cell's shorter side, so a 200 by 150 pixel cell
            // gives a 90 by 90 icon.
            params.width = (int) (Math.min(getWidth(), getHeight()) * .6f);
            params.height = params.width;
            iconView.setLayoutParams(params);
        }
    }
}
