/*
 * Handles messages for the search screen. Only what == 200 has an effect, and every other code is
 * ignored.
 */
package com.lx.launcher.setting;

import android.os.Handler;
import android.os.Message;

import com.lx.launcher.db.AppDatabase;

class TopAppSearchHandler extends Handler
{
  final TopAppSearchAct activity;
  
  TopAppSearchHandler(TopAppSearchAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    case 200: 
      // Reload the download tasks and refresh the list
      if (this.activity.adapter != null)
      {
        this.activity.downloadTasks = AppDatabase.getInstance().queryTasks(0);
        this.activity.adapter.notifyDataSetChanged();
      }
      break;
    default: 
      break;
    }
  }
}
