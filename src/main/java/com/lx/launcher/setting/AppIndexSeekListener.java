/*
 * Passes a SeekButton's on/off state to the settings screen. The flag first becomes navSettings'
 * expanded state. Then updateToggle receives the same flag along with the status text and
 * drop-down layout captured at construction.
 */
package com.lx.launcher.setting;

import android.widget.TextView;

import com.talnotor.statusbar.DropDowmLinearLayout;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;

class AppIndexSeekListener
  implements SeekButtonListener
{
  final AppIndexAct activity;
  final TextView statusText;
  final DropDowmLinearLayout layout;
  
  AppIndexSeekListener(AppIndexAct activity, TextView statusText, DropDowmLinearLayout layout)
  {
    this.activity = activity;
    this.statusText = statusText;
    this.layout = layout;
  }
  
  @Override
  public void onStateChanged(SeekButton button, boolean isOn)
  {
    this.activity.navSettings.setExpanded(isOn);
    this.activity.updateToggle(this.statusText, this.layout, isOn);
  }
}
