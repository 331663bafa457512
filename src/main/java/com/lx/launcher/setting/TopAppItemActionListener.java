/*
 * The default action for a search row's download button. It passes the row's AppItem and 0 to
 * ItemViewHelper.handleItemClick, with the search activity as context.
 */
package com.lx.launcher.setting;

import android.view.View;

import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.setting.model.AppItem;

class TopAppItemActionListener
  implements View.OnClickListener
{
  final TopAppSearchAdapter adapter;
  final AppItem item;
  
  TopAppItemActionListener(TopAppSearchAdapter adapter, AppItem item)
  {
    this.adapter = adapter;
    this.item = item;
  }
  
  @Override
  public void onClick(View view)
  {
    ItemViewHelper.handleItemClick(this.adapter.activity, this.item, 0);
  }
}
