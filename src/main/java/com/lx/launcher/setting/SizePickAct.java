/*
 * Lets the user pick a tile size from a square grid of cells. initContent reads the grid size from
 * AdCache into the static gridSize, which initViews and bindCells depend on, so it must run first.
 * initViews marks the cell that matches the packed size from the intent, and bindCells tags every
 * cell with its size and gives each one the same click listener.
 */
package com.lx.launcher.setting;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.setting.view.SizeLayout;

public class SizePickAct extends ViewPageAct {

	public static int gridSize;

	private int cellCount;

	private View gridView = null;

	private View.OnClickListener cellClickListener = new SizePickConfirmListener(
			this);

	private void initViews() {

		if (gridSize == 6) {
			gridView = LayoutInflater.from(this).inflate(
					R.layout.act_pick_size_wp8_6, null);
		} else {
			gridView = LayoutInflater.from(this).inflate(
					R.layout.act_pick_size_wp8, null);
		}

		int size = getIntent().getIntExtra("extral_info", 65537);

		// Packed size: low 16 bits give the column, the high bits the row
		int first = size & 0x0000ffff;
		int second = size >> 16;

		// The default 65537 is 0x10001, row 1 column 1, giving cell0; with gridSize 4, size
		// 0x20003 gives row 2 column 3 and cellNo (2-1)*4+(3-1) = 6.
		int cellNo = (second - 1) * gridSize + (first - 1);
		SizeLayout sizeLayout = (SizeLayout) gridView.findViewById(ViewUtils.getResourceId(
				this, "cell" + cellNo, "id"));
		if (sizeLayout != null) {
			sizeLayout.setSelected(true);
		}

		this.bindCells();
	}

	private void bindCells() {

		for (int i = 0; i < cellCount; i++) {

			SizeLayout cellView = (SizeLayout) gridView.findViewById(ViewUtils
					.getResourceId(this, "cell" + i, "id"));

			// Inverse of the cellNo formula: with gridSize 4, cell 6 gets row 2, column 3.
			int y = i / gridSize + 1;
			int x = i % gridSize + 1;

			cellView.setCellSize(y, x);
			cellView.setTag(cellView.getSize());
			cellView.setOnClickListener(cellClickListener);
		}
	}

	@Override
	protected void initContent() {
		this.titleBar.setText(getString(R.string.facade_settings));

		AdCache prefs = new AdCache(this);

		gridSize = prefs.getGridSize();

		cellCount = gridSize * gridSize;

		this.initViews();

		this.addPage(getString(R.string.cell_size), gridView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			this.setResult(RESULT_CANCELED);
		}

		return super.onKeyDown(keyCode, event);
	}

}
