package com.lx.launcher.setting;

import android.view.View;

/**
 * Click listener for a ThemeDetailAct view; a click takes no action.
 */
class ThemeBlankClickListener
  implements View.OnClickListener
{
  final ThemeDetailAct activity;
  
  ThemeBlankClickListener(ThemeDetailAct paramThemeDetailAct)
  {
    this.activity = paramThemeDetailAct;
  }
  
  @Override
  public void onClick(View paramView) {}
}
