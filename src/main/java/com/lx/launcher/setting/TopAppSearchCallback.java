/*
 * Passes a finished search task's message object, cast to AppList, and the useMessage flag to the
 * activity's onPageLoaded. onStart does nothing.
 */
package com.lx.launcher.setting;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.lx.launcher.net.AppList;

class TopAppSearchCallback
  implements TaskListener
{
  final TopAppSearchAct activity;
  
  TopAppSearchCallback(TopAppSearchAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onFinish(int taskId, boolean useMessage, Message message)
  {
    // A null obj reaches onPageLoaded as null; any other type throws ClassCastException.
    this.activity.onPageLoaded((AppList)message.obj, useMessage);
  }
  
  @Override
  public void onStart(int taskId, boolean useMessage) {}
}
