package com.lx.launcher.setting;

import android.view.View;
import android.view.ViewGroup;

import com.talnotor.statusbar.DropDowmLinearLayout;
import com.lx.launcher.R;

/**
 * Selects the clicked entry in its DropDowmLinearLayout parent and syncs navSettings.
 */
class AppIndexItemClickListener
  implements View.OnClickListener
{
  final AppIndexAct activity;
  
  AppIndexItemClickListener(AppIndexAct paramAppIndexAct)
  {
    this.activity = paramAppIndexAct;
  }
  
  @Override
  public void onClick(View paramView)
  {
    ViewGroup localViewGroup = (ViewGroup)paramView.getParent();
    if ((localViewGroup != null) && ((localViewGroup instanceof DropDowmLinearLayout))) {
      ((DropDowmLinearLayout)localViewGroup).select(paramView.getId());
    }
    if (((DropDowmLinearLayout)localViewGroup).isCollapsed()) {
      // Runs only when the selection actually changed. Checked exactly when the clicked view's id
      // equals R.string.navigation_bg_blod.
      this.activity.navSettings.setChecked(paramView.getId() == R.string.navigation_bg_blod);
    }
  }
}
