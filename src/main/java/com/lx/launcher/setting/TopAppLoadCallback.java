package com.lx.launcher.setting;

import android.os.Message;

import com.app.common.task.TaskListener;
import com.app.common.util.FileStore;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.net.AppCategoryList;
import com.lx.launcher.setting.model.AppCategory;

import java.util.List;

/**
 * Fills TopAppAct's category tabs from a loaded AppCategoryList and caches the result.
 */
class TopAppLoadCallback
  implements TaskListener
{
  final TopAppAct activity;
  final long requestId;
  
  TopAppLoadCallback(TopAppAct paramTopAppAct, long paramLong)
  {
    this.activity = paramTopAppAct;
    this.requestId = paramLong;
  }
  
  @Override
  public void onFinish(int paramInt1, boolean paramBoolean, Message paramMessage)
  {
    // A null result, an empty list or no categories all end as bindTabs(0).
    if (paramMessage.obj == null)
    {
      this.activity.bindTabs(0);
      return;
    }
    AppCategoryList localAppCategoryList = (AppCategoryList)paramMessage.obj;
    if ((localAppCategoryList == null) || (localAppCategoryList.isEmptyResult()))
    {
      this.activity.bindTabs(0);
      return;
    }
    List<AppCategory> localList = localAppCategoryList.getCategories();
    if ((localList == null) || (localList.size() == 0))
    {
      this.activity.bindTabs(0);
      return;
    }
    int i = localList.size();
    // Apps are bound before the tab count so the tabs find their data in place.
    this.activity.bindApps(localList, localAppCategoryList.getApps());
    this.activity.bindTabs(i);
    // Categories are cached whenever at least one exists.
    FileStore.save(localList, DataPaths.getAppCatePath());
    if ((localAppCategoryList.getApps() != null) && (localAppCategoryList.getApps().size() > 0))
    {
      // The app list is cached and requestId recorded only when apps are present; a response
      // without apps is never recorded.
      FileStore.save(localAppCategoryList.getApps(), DataPaths.getAppAdPath());
      this.activity.localStore.setTopAppPullTime(this.requestId);
    }
  }
  
  @Override
  public void onStart(int paramInt, boolean paramBoolean) {}
}
