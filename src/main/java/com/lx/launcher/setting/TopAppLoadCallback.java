/*
 * Consumes the result of the category fetch for TopAppAct. A missing obj, an empty result or an
 * empty category list binds zero tabs and stops. Otherwise categories and apps go to the activity,
 * one tab is bound per category, and the categories are saved to the local category file.
 */
package com.lx.launcher.setting;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.app.common.util.FileStore;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.net.AppCategoryList;
import com.lx.launcher.setting.model.AppCategory;

import java.util.List;

class TopAppLoadCallback
  implements TaskListener
{
  final TopAppAct activity;
  /**
   * Saved through setTopAppPullTime only after a reply that contains apps.
   */
  final long requestId;
  
  TopAppLoadCallback(TopAppAct activity, long requestId)
  {
    this.activity = activity;
    this.requestId = requestId;
  }
  
  @Override
  public void onFinish(int taskId, boolean useMessage, Message message)
  {
    if (message.obj == null)
    {
      this.activity.bindTabs(0);
      return;
    }
    AppCategoryList categoryList = (AppCategoryList)message.obj;
    if ((categoryList == null) || (categoryList.isEmptyResult()))
    {
      this.activity.bindTabs(0);
      return;
    }
    List<AppCategory> categories = categoryList.getCategories();
    if ((categories == null) || (categories.size() == 0))
    {
      this.activity.bindTabs(0);
      return;
    }
    int count = categories.size();
    // Apps are bound before the tabs, and both are bound before anything is written to disk.
    this.activity.bindApps(categories, categoryList.getApps());
    this.activity.bindTabs(count);
    FileStore.save(categories, DataPaths.getAppCatePath());
    // The apps list is cached and the pull time recorded only when the list has entries, so a
    // reply without apps leaves the stored pull time unchanged.
    if ((categoryList.getApps() != null) && (categoryList.getApps().size() > 0))
    {
      FileStore.save(categoryList.getApps(), DataPaths.getAppAdPath());
      this.activity.localStore.setTopAppPullTime(this.requestId);
    }
  }
  
  @Override
  public void onStart(int taskId, boolean useMessage) {}
}
