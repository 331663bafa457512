/*
 * Shows the clock faces that AssetClockAdapter lists for "clock" in a three-column grid and
 * returns the tapped face as "clock/" plus its path, under "extral_info". Back returns
 * RESULT_CANCELED, and AssetClockAdapter.destroy() is called when the activity is destroyed.
 */
package com.lx.launcher.setting.wp8;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.app.common.utils.ViewHelper;
import com.lx.launcher.R;
import com.lx.launcher.setting.adapter.AssetClockAdapter;

public class ClockPickAct extends ViewPageAct {

	private AssetClockAdapter mAdapter;

	@Override
	protected void initData() {
		mTitleBar.setText(getString(R.string.facade_settings));
		GridView listView = createGrid();
		listView.setOnItemClickListener(mItemClick);
		// The adapter is built 100 ms after setup, so the grid stays empty until then and no item
		// click can arrive before mAdapter is set.
		listView.postDelayed(new Runnable() {

			@Override
			public void run() {
				mAdapter = new AssetClockAdapter(
						ClockPickAct.this, "clock",Color.parseColor("#dddddd"));
				listView.setAdapter(mAdapter);
			}
		}, 100);
		addPage(getString(R.string.analog_clock), listView);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AssetClockAdapter.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(RESULT_CANCELED);
		}
		return super.onKeyDown(keyCode, event);
	}

	private GridView createGrid() {
		// The gaps are 6 and 12 scaled by ViewHelper.getDimension, and they are reused as the
		// grid's padding so the edges match the spacing.
		int hGap = (int) ViewHelper.getDimension(ClockPickAct.this, 6);
		int vGap = (int) ViewHelper.getDimension(ClockPickAct.this, 12);

		GridView view = new GridView(ClockPickAct.this);
		view.setNumColumns(3);
		view.setHorizontalSpacing(hGap);
		view.setVerticalSpacing(vGap);
		view.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		view.setPadding(hGap, vGap, hGap, vGap);
		return view;
	}

	private AdapterView.OnItemClickListener mItemClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			 // pos indexes the adapter's path array; for example, pos 2 returns "clock/" +
			 // paths[2].
			 String[] paths = mAdapter.getPaths();
             Intent intent = new Intent();
             intent.putExtra("extral_info",
                     "clock/"+paths[pos]);
             setResult(RESULT_OK, intent);
             finish();
		}
	};
}
