/*
 * A click handler for ThemeDetailAct whose onClick does nothing.
 */
package com.lx.launcher.setting;

import android.view.View;

class ThemeBlankClickListener
  implements View.OnClickListener
{
  final ThemeDetailAct activity;
  
  ThemeBlankClickListener(ThemeDetailAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View view) {}
}
