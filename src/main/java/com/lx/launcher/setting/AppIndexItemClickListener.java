/*
 * Handles a click on a child of a DropDowmLinearLayout. The parent layout is told to select the
 * clicked view's id. Once the layout reports itself collapsed, the activity's navSettings is
 * checked when that id equals R.string.navigation_bg_blod and unchecked otherwise.
 */
package com.lx.launcher.setting;

import android.view.View;
import android.view.ViewGroup;

import com.talnotor.statusbar.DropDowmLinearLayout;
import com.lx.launcher.R;

class AppIndexItemClickListener
  implements View.OnClickListener
{
  final AppIndexAct activity;
  
  AppIndexItemClickListener(AppIndexAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    ViewGroup parent = (ViewGroup)view.getParent();
    if ((parent != null) && ((parent instanceof DropDowmLinearLayout))) {
      ((DropDowmLinearLayout)parent).select(view.getId());
    }
    if (((DropDowmLinearLayout)parent).isCollapsed()) {
      // The view id is compared against a string resource id, so the choice rows must use those
      // resource values as their view ids.
      this.activity.navSettings.setChecked(view.getId() == R.string.navigation_bg_blod);
    }
  }
}
