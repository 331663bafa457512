package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens TopAppDetailAct for the row's current item.
 */
class TopAppDetailClickListener
  implements View.OnClickListener
{
  final TopAppSearchAdapter adapter;
  final TopAppViewHolder holder;
  
  TopAppDetailClickListener(TopAppSearchAdapter paramTopAppSearchAdapter, TopAppViewHolder paramTopAppViewHolder)
  {
    this.adapter = paramTopAppSearchAdapter;
    this.holder = paramTopAppViewHolder;
  }
  
  @Override
  public void onClick(View paramView)
  {
    Intent localIntent = new Intent(this.adapter.activity, TopAppDetailAct.class);
    // Read at click time from the holder, which each bind updates.
    localIntent.putExtra("app_id", this.holder.appId);
    this.adapter.activity.startActivity(localIntent);
  }
}
