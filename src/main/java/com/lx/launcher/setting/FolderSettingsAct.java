/*
 * Shows the settings page for the folder carried by the launching intent. The settings view
 * receives every activity result and a refresh on each resume, and a first back press while its
 * header is shown marks the result as canceled.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.KeyEvent;

import com.lx.launcher.R;
import com.lx.launcher.cell.FolderInfo;
import com.lx.launcher.cell.ItemInfo;
import com.lx.launcher.setting.view.FolderSettingsView;

public class FolderSettingsAct extends ViewPageAct {
    private FolderInfo folderItem;
    private FolderSettingsView folderSettingsView;

    @Override
    protected void initContent() {
        this.folderItem = (FolderInfo) ItemInfo.fromIntent(getIntent());
        // Without a folder the activity finishes and no page is added.
        if (this.folderItem == null) {
            finish();
            return;
        }
        this.folderSettingsView = new FolderSettingsView(this, this.folderItem);
        addPage(getString(R.string.folder_setting), this.folderSettingsView.getView());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the view after the base class, whatever its request or
        // result code.
        this.folderSettingsView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && !this.folderSettingsView.isHeaderHidden()) {
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.folderSettingsView.notifyDataChanged();
    }
}
