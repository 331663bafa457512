/*
 * Edits the launcher cell that the launcher marks as being edited. Its pager pages all change a
 * copy of the cell's item, and the copy is written back when the user presses back. applyChanges
 * copies the edited copy into the live item, records which image data changed, and resizes the
 * cell view if its span changed. It then either finishes at once or runs a background save that
 * finishes on success. A static instance lets the pages reach the copy. When the activity pauses
 * while finishing, the launcher is told whether a save was requested and whether the layout
 * changed.
 */
package com.lansavik.module.launcher.celledit;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.launcher.R;
import com.lansavik.module.launcher.WpLauncher;
import com.lansavik.module.launcher.view.CellLayout;
import com.lansavik.module.launcher.view.CellViewFactory;
import com.lansavik.module.launcher.view.cell.CellView;
import com.lansavik.modules.launcher.model.CellItem;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class CellEditActivity extends BaseWpPagerActivity {

    /**
     * Holds the running editor so fragments can fetch the working copy through getInstance; it is
     * null when no editor is open or onCreate bailed out.
     */
    private static CellEditActivity activeInstance = null;
    private CellView cellView;
    private CellItem cellItem;
    /**
     * Working copy that the pages shown here edit; its values reach cellItem only through
     * applyChanges.
     */
    private CellItem backupItem;
    private boolean saveRequested = false;
    /**
     * Bits from a save that failed; applyChanges starts from them so the next back press retries
     * the same save even though the two items already compare equal.
     */
    private int failedSaveFlags = 0;
    /**
     * Sticky: once a span change is seen it stays true for the refresh done in onPause.
     */
    private boolean layoutChanged = false;
    private int cellBlockWidth = 0;

    /**
     * 获取活动的实例
     */
    public static CellEditActivity getInstance() {
        return activeInstance;
    }

    @Override
    protected boolean isSupported() {
        // Enables the pager layout as a side effect; support depends only on a launcher instance
        // existing.
        setPagerLayoutEnabled(true);
        return WpLauncher.getInstance() != null;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before the checks below. If the activity finishes early, it is cleared again here.
        activeInstance = this;
        WpLauncher launcher = WpLauncher.getInstance();
        if (launcher == null) {
            activeInstance = null;
            finish();
            return;
        }

        cellBlockWidth = launcher.getCellLayout().getCellBlockWidth();
        CellView cell = launcher.getEditingCellView();
        if (cell == null) {
            Logger.defaultLog().error("no found editing cell view");
            activeInstance = null;
            finish();
            return;
        }

        CellItem item = cell.getCellItem();
        cellView = cell;
        cellItem = item;
        // The copy is made before any page is added, so every page works on the same item.
        backupItem = item.copy();

        String title = cellItem.getDisplayTitle(this);
        setTitle(getString(R.string.launcher_cell_edit, title == null ? "" : title));

        Intent intent = getIntent();
        Bundle data = null;
        if (intent != null) {
            data = intent.getExtras();
        }

        // Every page receives the same extras bundle, which is null when there is no intent.
        addPage(R.string.launcher_cell_config_common, new CellCommonEditFragment(), data);
        addPage(R.string.launcher_cell_config_text, new CellTextEditFragment(), data);

        if (cellItem.getBaseCellType() == CellViewFactory.TYPE_GALLERY) {
            addPage(R.string.launcher_cell_config_gallery, new GalleryEditFragment(), data);
        }

        refreshMenu();
        StatsTracker.getInstance().trackCellEditOpened();
    }

    @Override
    public boolean onCreateWpMenu(WpMenu menu, WpMenuInflater inflater) {
        // Folders get no delete menu
        if (cellItem != null && cellItem.getBaseCellType() != CellViewFactory.TYPE_FOLDER) {
            // Inflates only when the delete item is absent, so repeated menu builds do not add it
            // twice.
            if (menu.findItem(R.id.menu_delete) == null) {
                inflater.inflate(R.menu.menu_cell_edit, menu);
            }
            return super.onCreateWpMenu(menu, inflater);
        }
        // This path returns true without calling super.
        return true;
    }

    @Override
    public boolean onWpItemSelected(WpMenuItem item) {
        // Delete is consumed here; any other item goes to the base class.
        boolean intercept = true;
        if (item.getItemId() == R.id.menu_delete) {
            deleteCell(true);
        } else {
            intercept = super.onWpItemSelected(item);
        }
        return intercept;
    }

    /**
     * With isAsk true only a confirmation dialog is shown; its delete button calls back with
     * false, which removes the launcher's current editing cell view and finishes only if the
     * layout reports a removal.
     */
    private void deleteCell(boolean isAsk) {
        if (!isAsk) {
            WpLauncher launcher = WpLauncher.getInstance();
            if (launcher == null) {
                return;
            }

            CellView cell = launcher.getEditingCellView();
            CellLayout layout = launcher.getCellLayout();
            // If the launcher has no editing view or layout, or removal fails, the activity stays
            // open.
            if (cell != null && layout != null && layout.removeCellView(cell)) {
                finish();
            }

        } else {
            WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(hostActivity);
            builder.setTitle(R.string.global_dialog_title).setMessage(R.string.launcher_cell_dialog_msg_delete_cell)
                    .setNegativeButton(R.string.global_cancel, null).setPositiveButton(R.string.global_delete, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteCell(false);
                }
            });
            builder.show();
        }
    }

    /**
     * Reads the working copy, so a title typed on the text page shows here before it is applied.
     */
    public String getCellTitle() {
        String title = backupItem.getDisplayTitle(this);
        return title == null ? "" : title;
    }

    public CellItem getBackupItem() {
        return backupItem;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is never passed to super: it either leaves the gallery page's edit mode or
            // applies the changes, so the activity finishes on back only through applyChanges or a
            // completed save.
            Fragment page = getPage(getCurrentPageIndex());
            if (page instanceof GalleryEditFragment && ((GalleryEditFragment) page).exitEditMode()) {
                // 图库页面传递过来后退事件，并且图库已退出编辑模式
                result = true;
            } else {
                applyChanges();
                result = true;
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    void applyChanges() {
        // Example: a save with a changed icon runs with flags 1 and fails, leaving failedSaveFlags
        // at 1; on the next back press the icons already match, yet saveFlags starts at 1 and the
        // save runs again.
        int saveFlags = failedSaveFlags;
        // Compared before copyFrom, which makes both items equal. A change found before a failed
        // save is kept.
        layoutChanged |= backupItem.getSpanKey() != cellItem.getSpanKey();

        String oldIconRes = cellItem.getIconRes();
        String oldExtraData = cellItem.getExtraData();

        cellItem.copyFrom(backupItem);

        String newIconRes = cellItem.getIconRes();
        // Bit 1: the icon resource changed to a non-empty value; clearing it sets no bit.
        if (!TextUtils.equals(oldIconRes, newIconRes) && !TextUtils.isEmpty(newIconRes)) {
            saveFlags |= 1;
        }

        String newExtraData = cellItem.getExtraData();
        // Bit 2: the extra data changed to a non-empty value.
        if (!TextUtils.equals(oldExtraData, newExtraData) && !TextUtils.isEmpty(newExtraData)) {
            saveFlags |= 2;
        }

        if (layoutChanged) {
            cellView.getCellLayoutParams().setSpan(cellItem.getSpanX(), cellItem.getSpanY());
        }

        // Set even when a save follows; onPause passes it to the launcher once the activity is
        // finishing.
        saveRequested = true;

        // With no bits set the activity finishes now; otherwise it finishes only after the save
        // completes.
        if (saveFlags != 0) {
            saveCell(saveFlags);
        } else {
            finish();
        }
    }

    private void saveCell(final int flags) {
        // The task gets the live item, already updated by copyFrom, and the cell block width read
        // in onCreate.
        SaveCellTask saveTask = new SaveCellTask(this, cellItem, flags, cellBlockWidth);
        final WpProgressDialog progressDialog = new WpProgressDialog(this.hostActivity).setMessage(R.string.wallpaper_saving);
        // Not cancelable, so the dialog stays up until the save reports completion or an error.
        progressDialog.setCancelable(false);
        // The task runs on the io scheduler; the later subscribeOn on the main thread makes the
        // doOnSubscribe action that shows the dialog run there, and results are observed on the
        // main thread.
        Observable.create(saveTask).subscribeOn(Schedulers.io()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                progressDialog.show();
            }

        }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<CellItem>() {

                    @Override
                    public void onError(Throwable e1) {
                        super.onError(e1);
                        // Keeps the flags for a retry; the activity stays open so the user can
                        // press back again.
                        failedSaveFlags = flags;
                        progressDialog.dismiss();
                        Logger.taskLog().error("保存Cell图片失败." + e1.getMessage());
                    }

                    @Override
                    public void onCompleted() {
                        progressDialog.dismiss();
                        finish();
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only on a real finish, so a pause from leaving the screen keeps the instance and skips
        // the refresh.
        if (isFinishing()) {
            activeInstance = null;
            WpLauncher launcher = getLauncher();
            if (launcher != null) {
                launcher.refreshCell(saveRequested, layoutChanged, cellView);
            }
        }
    }

    public WpLauncher getLauncher() {
        return WpLauncher.getInstance();
    }
}
