package com.lx.launcher.setting;

import android.widget.TextView;

import com.talnotor.statusbar.DropDowmLinearLayout;
import com.lx.launcher.views.SeekButton;
import com.lx.launcher.setting.view.SeekButtonListener;

/**
 * Applies the navigation toggle state from the seek button.
 */
class AppIndexSeekListener
  implements SeekButtonListener
{
  final AppIndexAct activity;
  final TextView statusText;
  final DropDowmLinearLayout layout;
  
  AppIndexSeekListener(AppIndexAct paramAppIndexAct, TextView paramTextView, DropDowmLinearLayout paramDropDowmLinearLayout)
  {
    this.activity = paramAppIndexAct;
    this.statusText = paramTextView;
    this.layout = paramDropDowmLinearLayout;
  }
  
  @Override
  public void onStateChanged(SeekButton paramSeekButton, boolean paramBoolean)
  {
    // navSettings is updated first, then the status text and layout reflect the same flag.
    this.activity.navSettings.setExpanded(paramBoolean);
    this.activity.updateToggle(this.statusText, this.layout, paramBoolean);
  }
}
