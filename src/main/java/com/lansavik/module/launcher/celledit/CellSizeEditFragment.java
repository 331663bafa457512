/*
 * Lets the user pick a cell's span in a square size selector and shows the span as text. Each
 * change is written straight into the editor activity's working copy of the item. The copy is
 * fetched in onActivityCreated, and the host is finished when the editor or its copy is missing.
 */
package com.lansavik.module.launcher.celledit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.CellSizeSelectorView;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * Cell大小编辑页面
 */
public class CellSizeEditFragment extends BaseWpFragment implements CellSizeSelectorView.OnSizeChangedListener {

	private CellSizeSelectorView sizeSelector;
	private TextView sizeTip;
	
	private CellItem cellItem;
	
	@Override
	protected int getLayoutId() {
		return R.layout.layout_cell_edit_size;
	}
	
	@Override
	protected void initData() {
		sizeSelector = (CellSizeSelectorView) findView(R.id.size_selector);
		sizeTip = (TextView) findView(R.id.size_tip);
		
		sizeSelector.setOnSizeChangedListener(this);
		sizeSelector.setForceSquare(true);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		CellEditActivity activity = CellEditActivity.getInstance();
		if (activity == null) {
			finishHost();
			return;
		}
		
		cellItem = activity.getBackupItem();
		if (cellItem == null) {
			finishHost();
			return;
		}
		
		// Widget cells are limited to the layout's column count
		if (cellItem.getBaseCellType() == CellViewFactory.TYPE_WIDGET) {
			WpLauncher launcher = WpLauncher.getInstance();
			// Fixed limit used only when no launcher instance exists.
			int maxSpan = 6;
			if (launcher != null) {
				// Both limits equal the column count, so a widget can be no taller than the layout
				// is wide.
				int maxSpanX = launcher.getCellLayout().getCellColumns();
				int maxSpanY = maxSpanX;
				sizeSelector.setMaxSpan(maxSpanX, maxSpanY);
			} else {
				sizeSelector.setMaxSpan(maxSpan, maxSpan);
			}
		}
		
		sizeSelector.setSpan(cellItem.getSpanX(), cellItem.getSpanY());
		updateSizeText();
	}
	
	@Override
	public void onSizeChanged(CellSizeSelectorView view, int x, int y) {
		// Changes go to the working copy only; they reach the live cell when the editor applies
		// its changes.
		cellItem.setSpanX(x);
		cellItem.setSpanY(y);
		updateSizeText();
	}
	
	private void updateSizeText() {
		sizeTip.setText(getString(R.string.launcher_cell_resize_value, cellItem.getSpanX(), cellItem.getSpanY()));
	}

}
