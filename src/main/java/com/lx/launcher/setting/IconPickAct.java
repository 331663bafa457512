package com.lx.launcher.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.GridView;

import com.lx.launcher.R;
import com.lx.launcher.setting.adapter.PickerGridAdapter;

/**
 * Picks a tile's icon: the tile's current icon ("iconPath") and the built-in ones, or a built-in
 * background. The choice goes back as "return-data" (a bitmap) or "extral_info" (an asset path).
 */
public class IconPickAct extends ViewPageAct {

	PickerGridAdapter picAdapter;
	PickerGridAdapter backgroundAdapter;

	@Override
	protected void initContent() {
		titleBar.setText(getString(R.string.custom_icon));
		GridView picGrid = grid();
		GridView backgroundGrid = grid();
		addPage(getString(R.string.custom_icon), picGrid);
		addPage(getString(R.string.cell_color), backgroundGrid);
		String path = getIntent().getStringExtra("iconPath");
		Bitmap current = path == null ? null : BitmapFactory.decodeFile(path);
		new IconPickLoader(this, current, picGrid, backgroundGrid).run();
	}

	private GridView grid() {
		GridView grid = new GridView(this);
		grid.setNumColumns(4);
		grid.setOnItemClickListener(new IconPickItemClick(this));
		return grid;
	}
}
