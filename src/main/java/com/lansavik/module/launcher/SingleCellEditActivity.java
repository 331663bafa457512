/*
 * Edits a single launcher cell. onCreate takes the cell view the launcher is editing and copies
 * its CellItem into originalItem. That copy is what the editors change. It then hosts a
 * NormalCellEditFragment tagged "edit" that receives the intent extras. The fragments reach this
 * activity through the static instance and read the copy through getOriginalItem. Saving copies
 * the edited copy back onto the live item, updates the span if it changed, and finishes or asks
 * about the title. When the activity finishes, onPause passes the saved and layoutChanged flags to
 * the launcher.
 */
package com.lansavik.module.launcher;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.lx.launcher.R;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog.WpDialogBuilder;
import com.lansavik.module.launcher.celledit.NormalCellEditFragment;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.launcher.model.CellItem;

/**
 * 单元属性修改
 *
 */
public class SingleCellEditActivity extends BaseWpActivity {
    /**
     * Lets the edit fragments reach this activity; cleared in onPause once the activity is
     * finishing, or in onDestroy when onCreate finished it early.
     */
    private static SingleCellEditActivity instance = null;
    private FrameLayout editContainer;
    private CellView cellView;
    /**
     * The working copy the editors change; the live cellItem gets these values only in
     * saveChanges.
     */
    private CellItem originalItem;
    /**
     * Set by saveChanges and read in onPause when the activity is finishing; it stays false on
     * cancel or back without saving.
     */
    private boolean saved = false;
    private boolean layoutChanged = false;
    CellItem cellItem;

    /**
     * 获取实例
     *
     * @return
     */
    public static SingleCellEditActivity getInstance() {
        return instance;
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_single_cell_edit);
        this.editContainer = (FrameLayout) ViewFinder.findView(this, R.id.edit_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the early-return checks, so onDestroy still clears it when onCreate finishes
        // the activity.
        instance = this;
        setTitle(R.string.launcher_cell_edit);
        WpLauncher launcher = getLauncher();
        if (launcher == null) {
            Logger.launcherLogger().error("edit launcher is null");
            finish();
            return;
        }

        this.cellView = launcher.getEditingCellView();
        if (cellView == null) {
            Logger.launcherLogger().error("edit cellview is null");
            finish();
            return;
        }

        this.cellItem = cellView.getCellItem();
        // Edits go to this copy, so cancelling leaves the live item untouched.
        this.originalItem = cellItem.copy();

        FragmentManager fm = getSupportFragmentManager();
        Fragment lastFragment = fm.findFragmentByTag("edit");
        FragmentTransaction ft = fm.beginTransaction();
        Intent intent = getIntent();
        Bundle args = null != intent ? intent.getExtras() : null;
        NormalCellEditFragment fragment = (NormalCellEditFragment) Fragment.instantiate(this,
                NormalCellEditFragment.class.getName(), args);
        // A fragment with the same tag, such as one restored after recreation, is removed first so
        // only one editor exists.
        if (null != lastFragment) {
            ft.remove(lastFragment);
        }
        ft.add(R.id.edit_container, fragment, "edit");
        ft.commitAllowingStateLoss();
        // Runs the add right away, so the fragment is attached before onCreate returns.
        fm.executePendingTransactions();
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        // Inflating only when the save item is absent keeps repeated menu creation from adding
        // duplicate items.
        if (menu.findItem(R.id.menu_save) == null) {
            inflater.inflate(R.menu.menu_cell_edit, menu);
        }
        return super.onCreateWpMenu(menu, inflater);
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        boolean handled = true;
        int id = item.getItemId();
        if (id == R.id.menu_save) {
            saveChanges();
        } else if (id == R.id.menu_cancel) {
            finish();
        } else {
            handled = super.onWpItemSelected(item);
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The save prompt appears when isEditFinished returns true. That is the fragment's
        // hasUnsavedChanges result, or true when no NormalCellEditFragment is found.
        if (keyCode == KeyEvent.KEYCODE_BACK && isEditFinished()) {
            showUnsavedChangesDialog();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * 检测修改是否已经完成
     *
     * @return
     */
    private boolean isEditFinished() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("edit");
        if (fragment instanceof NormalCellEditFragment) {
            return ((NormalCellEditFragment) fragment).hasUnsavedChanges();
        }
        return true;
    }

    /**
     * 显示未保存提示
     */
    private void showUnsavedChangesDialog() {
        WpDialogBuilder dialog = new WpDialogBuilder(this);
        dialog.setTitle(R.string.global_dialog_title);
        dialog.setMessage(R.string.launcher_cell_save_change);
        dialog.setPositiveButton(R.string.global_save, new SaveClickListener(this));
        dialog.setNegativeButton(R.string.global_cancel, new CancelClickListener(this));
        dialog.show();
    }

    /**
     * 保存修改结果
     */
    final void saveChanges() {
        // The span key of the edited copy is compared with the live item's before copyFrom
        // overwrites the live item.
        int newSpanKey = originalItem.getSpanKey();
        layoutChanged = newSpanKey != cellItem.getSpanKey();

        // The old title is read before copyFrom so it can be compared with the new one. For
        // example, old "Mail" and new "" is not counted as a change, because an empty new title is
        // ignored.
        String oldTitle = cellItem.getDisplayTitle(this);
        cellItem.copyFrom(originalItem);
        String title = cellItem.getDisplayTitle(this);
        boolean titleChanged = !TextUtils.equals(oldTitle, title)
                && !TextUtils.isEmpty(title);
        if (layoutChanged) {
            // cellItem already holds the copied values here, so the layout gets the new spans.
            cellView.getCellLayoutParams().setSpan(cellItem.getSpanX(), cellItem.getSpanY());
        }
        // Set before finish() so that onPause, which runs during finishing, passes saved as true.
        this.saved = true;

        if (titleChanged) {
            confirmTitleChange(oldTitle);
        } else {
            finish();
        }
    }

    /**
     * 名称修改提示修改所有条目
     *
     * @param oldName
     */
    private void confirmTitleChange(String oldName) {
        new TitleChangeDialog(this, oldName).show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause without finishing does nothing here, for example when another activity opens on
        // top. The launcher is told only once, when the activity is leaving.
        if (isFinishing()) {
            instance = null;
            WpLauncher launcher = getLauncher();
            if (launcher != null) {
                launcher.refreshCell(saved, layoutChanged, cellView);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points here, so a newer instance is not wiped.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 获取正在编辑的数据副本
     *
     * @return
     */
    public CellItem getOriginalItem() {
        return originalItem;
    }

    /**
     * 获取LauncherActivity
     *
     * @return
     */
    public WpLauncher getLauncher() {
        return WpLauncher.getInstance();
    }
}
