package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnotor.app.model.AppInfo;

/**
 * Returns the picked app to the caller in single-select mode.
 */
class AppPickItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AppPickAct activity;
  
  AppPickItemClickListener(AppPickAct paramAppPickAct)
  {
    this.activity = paramAppPickAct;
  }
  
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // In multi-select mode this listener does nothing.
    if (!this.activity.multiSelect)
    {
      // The first row opens the shortcut picker when shortcuts are offered
      if ((this.activity.shortCutType > 0) && (paramInt == 0))
      {
        this.activity.launchShortcutPicker();
      }
      else
      {
        AppInfo localAppInfo = (AppInfo)paramAdapterView.getItemAtPosition(paramInt);
        Intent localIntent = this.activity.getIntent();
        // The chosen app's component goes under "extral_info" on the activity's own intent.
        localIntent.putExtra("extral_info", localAppInfo.intent.getComponent());
        // -1 is Activity.RESULT_OK.
        this.activity.setResult(-1, localIntent);
        this.activity.finish();
      }
    }
  }
}
