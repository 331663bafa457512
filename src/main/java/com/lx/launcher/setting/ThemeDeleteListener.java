package com.lx.launcher.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.db.ThemeStorage;
import com.lx.launcher.download.DownloadManager;

import java.io.File;

/**
 * Deletes the theme shown in ThemeDetailAct and then closes that screen.
 */
class ThemeDeleteListener implements View.OnClickListener
{
  final ThemeDetailAct activity;
  
  ThemeDeleteListener(ThemeDetailAct paramThemeDetailAct)
  {
    this.activity = paramThemeDetailAct;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (this.activity.localTheme.isDefault())
    {
      // The toast shows only when the file delete succeeds; a missing file just skips it.
      if (new File(ThemeStorage.getThemeFilePath(this.activity.localTheme.name)).delete()) {
        ToastUtils.show(paramView.getContext(), R.string.delete_succeed);
      }
      // Runs whether or not the delete succeeded, removing the matching "<name>.anall" download
      // task.
      DownloadManager.getInstance(this.activity).removeTask(ThemeStorage.getThemeDir(), this.activity.localTheme.name + ".anall");
    }
    else
    {
      // Installed themes are removed by asking the system to uninstall their package
      Uri localUri = Uri.parse("package:" + this.activity.localTheme.resolveInfo.activityInfo.packageName);
      Intent localIntent = new Intent("android.intent.action.DELETE", localUri);
      // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
      localIntent.setFlags(268435456);
      this.activity.startActivityForResult(localIntent, 1);
    }
    // Runs on both paths without waiting for the uninstall prompt to finish.
    this.activity.finish();
  }
}
