/*
 * A click handler for ThemeDetailAct that compares userScore with themeInfo.score; neither outcome
 * triggers any action.
 */
package com.lx.launcher.setting;

import android.view.View;

class ThemePageClickListener
  implements View.OnClickListener
{
  final ThemeDetailAct activity;
  
  ThemePageClickListener(ThemeDetailAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view)
  {
    if (this.activity.userScore < this.activity.themeInfo.score) {}
  }
}
