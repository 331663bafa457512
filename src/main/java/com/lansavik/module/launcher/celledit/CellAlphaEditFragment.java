/*
 * Three sliders edit the background, icon and title transparency of the cell being edited. Each
 * slider runs from 0 to 255 and shows progress = 255 - alpha, so a higher progress means more
 * transparent. Each title shows that value as a percent. onActivityCreated reads the three alphas
 * from SingleCellEditActivity's working copy. onProgressChanged writes 255 - progress back to the
 * copy. The bars are used in onActivityCreated, so initData has to have run by then.
 */
package com.lansavik.module.launcher.celledit;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lx.launcher.R;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.CompoundProgressBar;
import com.lansavik.baseui.view.OnProgressChangeListener;
import com.lansavik.module.launcher.SingleCellEditActivity;
import com.lansavik.modules.launcher.model.CellItem;

public class CellAlphaEditFragment extends BaseWpFragment implements
        OnProgressChangeListener {
    private CompoundProgressBar backgroundAlphaBar; // 背景透明度
    private CompoundProgressBar foregroundAlphaBar; // 图标透明度
    private CompoundProgressBar titleAlphaBar; // 标题透明度
    private CellItem cellItem;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cell_edit_alpha;
    }

    @Override
    protected void initData() {
        backgroundAlphaBar = (CompoundProgressBar) ViewFinder.findChildView(
                getRootView(), R.id.alpha_background);
        foregroundAlphaBar = (CompoundProgressBar) ViewFinder.findChildView(
                getRootView(), R.id.alpha_forground);
        titleAlphaBar = (CompoundProgressBar) ViewFinder.findChildView(getRootView(),
                R.id.alpha_title);

        // A maximum of 255 matches the alpha range, so each progress step is one alpha step.
        backgroundAlphaBar.setMaxProgress(255);
        foregroundAlphaBar.setMaxProgress(255);
        titleAlphaBar.setMaxProgress(255);
        // These titles have no percent yet; onActivityCreated replaces them with formatted ones.
        backgroundAlphaBar.setTitle(getString(R.string.launcher_background_alpha));
        foregroundAlphaBar.setTitle(getString(R.string.launcher_foreground_alpha));
        titleAlphaBar.setTitle(getString(R.string.launcher_title_alpha));

        backgroundAlphaBar.setOnChangeListener(this);
        foregroundAlphaBar.setOnChangeListener(this);
        titleAlphaBar.setOnChangeListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This is the activity's working copy, so slider changes reach the live cell only if the
        // user saves.
        this.cellItem = SingleCellEditActivity.getInstance().getOriginalItem();
        if (null == cellItem) {
            finishHost();
            return;
        }

        // Integer division truncates. For alphaLow 64, progress is 191 and 191 * 100 / 255 gives
        // 74.
        int percent = (255 - cellItem.getAlphaLow()) * 100 / 255;
        backgroundAlphaBar.setTitle(getString(R.string.launcher_background_alpha,
                percent));
        backgroundAlphaBar.setProgress(255 - cellItem.getAlphaLow());

        percent = (255 - cellItem.getAlphaMid()) * 100 / 255;
        foregroundAlphaBar.setTitle(getString(R.string.launcher_foreground_alpha,
                percent));
        foregroundAlphaBar.setProgress(255 - cellItem.getAlphaMid());

        percent = (255 - cellItem.getAlphaHigh()) * 100 / 255;
        titleAlphaBar.setTitle(getString(R.string.launcher_title_alpha, percent));
        titleAlphaBar.setProgress(255 - cellItem.getAlphaHigh());
    }

    /**
     * One listener serves all three bars, and the view id picks the alpha. Progress 255 sets alpha
     * 0 and shows 100; progress 0 sets alpha 255 and shows 0.
     */
    @Override
    public void onProgressChanged(CompoundProgressBar preference, int progress,
                  boolean fromUser) {
        int percent;
        int id = preference.getId();
        if (id == R.id.alpha_background) {
            percent = progress * 100 / 255;
            backgroundAlphaBar.setTitle(getString(R.string.launcher_background_alpha,
                    percent));
            cellItem.setAlphaLow(255 - progress);
        } else if (id == R.id.alpha_forground) {
            percent = progress * 100 / 255;
            foregroundAlphaBar.setTitle(getString(R.string.launcher_foreground_alpha,
                    percent));
            cellItem.setAlphaMid(255 - progress);
        } else if (id == R.id.alpha_title) {
            percent = progress * 100 / 255;
            titleAlphaBar
                    .setTitle(getString(R.string.launcher_title_alpha, percent));
            cellItem.setAlphaHigh(255 - progress);
        }
    }
}
