/*
 * Removes the theme shown in ThemeDetailAct, then closes that screen. For default themes, the
 * stored theme file is deleted, and a success toast appears only if the deletion worked. The
 * matching "<name>.anall" download task in the theme directory is then dropped. Other themes are
 * sent to the system uninstall screen for their package.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.download.DownloadManager;

import java.io.File;

class ThemeDeleteListener implements View.OnClickListener
{
  final ThemeDetailAct activity;
  
  ThemeDeleteListener(ThemeDetailAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.localTheme.isDefault())
    {
      if (new File(ThemeStorage.getThemeFilePath(this.activity.localTheme.name)).delete()) {
        ToastUtils.show(view.getContext(), R.string.delete_succeed);
      }
      // The download task is removed whether or not the file deletion succeeded.
      DownloadManager.getInstance(this.activity).removeTask(ThemeStorage.getThemeDir(), this.activity.localTheme.name + ".anall");
    }
    else
    {
      // Installed themes are removed by asking the system to uninstall their package
      Uri packageUri = Uri.parse("package:" + this.activity.localTheme.resolveInfo.activityInfo.packageName);
      Intent intent = new Intent("android.intent.action.DELETE", packageUri);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.activity.startActivityForResult(intent, 1);
    }
    // Reached in both branches, so the detail screen closes right after deleting or after starting
    // the uninstall screen.
    this.activity.finish();
  }
}
