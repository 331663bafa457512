/*
 * Handles a row tap in the app picker, but only when it isn't in multi-select mode. The tap either
 * opens the shortcut picker or returns the chosen app's component to the caller and closes the
 * activity.
 */
package com.lx.launcher.setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.talnotor.app.model.AppInfo;

class AppPickItemClickListener
  implements AdapterView.OnItemClickListener
{
  final AppPickAct activity;
  
  AppPickItemClickListener(AppPickAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    if (!this.activity.multiSelect)
    {
      // The first row opens the shortcut picker when shortcuts are offered
      if ((this.activity.shortCutType > 0) && (position == 0))
      {
        this.activity.launchShortcutPicker();
      }
      else
      {
        // Row 0 reaches this branch only when shortCutType is 0 or less, and it is then treated as
        // an ordinary app.
        AppInfo app = (AppInfo)parent.getItemAtPosition(position);
        Intent intent = this.activity.getIntent();
        // The caller's own launching intent is reused as the result, carrying the picked
        // ComponentName under the "extral_info" key.
        intent.putExtra("extral_info", app.intent.getComponent());
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
      }
    }
  }
}
