package com.lx.launcher.setting;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.AppList;

/**
 * Hands each finished page load to TopAppSearchAct.
 */
class TopAppSearchCallback
  implements TaskListener
{
  final TopAppSearchAct activity;
  
  TopAppSearchCallback(TopAppSearchAct paramTopAppSearchAct)
  {
    this.activity = paramTopAppSearchAct;
  }
  
  @Override
  public void onFinish(int paramInt1, boolean paramBoolean, Message paramMessage)
  {
    // The result may be null; the success flag is forwarded as received.
    this.activity.onPageLoaded((AppList)paramMessage.obj, paramBoolean);
  }
  
  @Override
  public void onStart(int paramInt, boolean paramBoolean) {}
}
