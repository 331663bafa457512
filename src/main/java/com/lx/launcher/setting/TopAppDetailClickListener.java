/*
 * Opens TopAppDetailAct for a search row and passes the holder's appId as "app_id". The id is read
 * at click time, so a recycled row opens the app that its holder was last bound to.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

class TopAppDetailClickListener
  implements View.OnClickListener
{
  final TopAppSearchAdapter adapter;
  final TopAppViewHolder holder;
  
  TopAppDetailClickListener(TopAppSearchAdapter adapter, TopAppViewHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public void onClick(View view)
  {
    Intent intent = new Intent(this.adapter.activity, TopAppDetailAct.class);
    intent.putExtra("app_id", this.holder.appId);
    this.adapter.activity.startActivity(intent);
  }
}
