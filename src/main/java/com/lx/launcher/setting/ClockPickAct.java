/*
 * Settings page that lists clock styles in a three-column grid. Item clicks go to
 * ClockItemClickListener, and a ClockGridRunnable is posted against the grid 100 ms after setup.
 * onDestroy releases ClockAdapter's shared cache.
 */
package com.lx.launcher.setting;

import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lx.launcher.R;
import com.lx.launcher.setting.adapter.ClockAdapter;
import com.app.common.util.ViewUtils;

// 时钟样式选择
public class ClockPickAct extends ViewPageAct {

  ClockAdapter clockAdapter;

  private AdapterView.OnItemClickListener itemClickListener = new ClockItemClickListener(this);

  private GridView initViews() {
    // At density 2, these 6 dp and 12 dp values become 12 px and 24 px, used both as cell spacing
    // and as grid padding.
    int hPadding = (int) ViewUtils.dipToPx(this, 6.0F);
    int vPadding = (int) ViewUtils.dipToPx(this, 12.0F);

    GridView clockGrid = new GridView(this);
    clockGrid.setNumColumns(3);
    clockGrid.setHorizontalSpacing(hPadding);
    clockGrid.setVerticalSpacing(vPadding);
    clockGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
    clockGrid.setPadding(hPadding, vPadding, hPadding, vPadding);

    return clockGrid;
  }

  @Override
  protected void initContent() {
    titleBar.setText(getString(R.string.facade_settings));
    GridView grid = initViews();
    grid.setOnItemClickListener(itemClickListener);
    grid.postDelayed(new ClockGridRunnable(this, grid), 100);
    addPage(getString(R.string.analog_clock), grid);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ClockAdapter.releaseCache();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Only the first Back press, with repeat count 0, marks the result cancelled before super
    // handles the key.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
      setResult(RESULT_CANCELED);
    }
    return super.onKeyDown(keyCode, event);
  }
}
