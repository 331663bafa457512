/*
 * Hosts a single settings page for editing one launcher cell. onCreate looks for the cell in three
 * places: the launching intent, then a "cellType" extra resolved through the launcher model, then
 * saved instance state, which overrides both. If no cell is found, the activity finishes.
 * Otherwise it picks an editor by the cell's runtime type and adds that editor's view as the only
 * page. The editor is shared by onActivityResult, onResume and onKeyDown, so those calls rely on
 * onCreate having got past the null check.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.AnallApp;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.cell.AppCell;
import com.lx.launcher.cell.CellFactory;
import com.lx.launcher.cell.CellInfo;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.cell.WidgetCell;
import com.lx.launcher.setting.view.AppCellEditor;
import com.lx.launcher.setting.view.CellEditView;
import com.lx.launcher.setting.view.ShortcutCellEditor;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.view.WidgetCellEditor;

public class EditCellAct extends ViewPageAct {
    private AppCell appCell;
    private ItemInfo cellItem;
    private TabPage cellEditor = null;
    private WidgetCell widgetCell;

    @Override
    protected void initContent() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results reach the editor; canceled or failed results go to the base
        // class.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // 成功的结果交给编辑页处理
            this.cellEditor.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.titleBar.setText(getString(R.string.facade_settings));
        this.titleBar.setPadding(this.titleBar.getPaddingLeft(), this.titleBar.getPaddingTop(),
                this.titleBar.getPaddingRight(), 40);
        this.titleLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        this.cellItem = ItemInfo.fromIntent(intent);
        if (this.cellItem == null) {
            // The default of 0 means no lookup, so only a positive type is resolved through the
            // launcher model.
            int cellType = intent.getIntExtra("cellType", 0);
            if (cellType > 0) {
                this.cellItem = AnallApp.getInstance().getLauncherModel().getCellByType(cellType);
            }
        }
        // 恢复被系统回收前保存的格子
        if (savedInstanceState != null && savedInstanceState.containsKey("cell_cellType")) {
            // Saved state wins over the intent, so after recreation the edited cell replaces the
            // one from the intent; CellFactory builds a cell of the saved type and restoreState
            // fills it in.
            this.cellItem = CellFactory.getInstance().create(savedInstanceState.getInt("cell_cellType"));
            this.cellItem.restoreState(savedInstanceState);
        }
        if (this.cellItem == null) {
            finish();
            return;
        }
        // The first matching instanceof check picks the editor; any other cell type falls through
        // to the generic CellEditView.
        if (this.cellItem instanceof CellInfo) {
            this.cellEditor = new ShortcutCellEditor(this, (CellInfo) this.cellItem);
        } else if (this.cellItem instanceof AppCell) {
            this.appCell = (AppCell) this.cellItem;
            this.cellEditor = new AppCellEditor(this, this.appCell);
        } else if (this.cellItem instanceof WidgetCell) {
            this.widgetCell = (WidgetCell) this.cellItem;
            this.cellEditor = new WidgetCellEditor(this, this.widgetCell);
        } else {
            this.cellEditor = new CellEditView(this, this.cellItem);
        }
        addPage(getString(R.string.facade_settings), this.cellEditor.getView());
        showSinglePage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops cached bitmaps whose keys contain "EditCellAct", so images loaded for this screen
        // are not kept after it closes.
        BitmapCache.evictKeysContaining("EditCellAct");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press while the editor header is shown marks the result as canceled; super
        // then handles the key as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !this.cellEditor.isHeaderHidden()) {
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the editor every time the activity comes back to the foreground, for example
        // after returning from a screen started for a result.
        this.cellEditor.notifyDataChanged();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.cellItem != null) {
            // Lets onCreate rebuild the cell from the bundle; the restore only runs when the
            // bundle holds "cell_cellType".
            this.cellItem.saveState(outState);
        }
    }
}
