/*
 * Connects pull-to-refresh to paging on the search screen. Pulling up calls loadPage(false), and
 * pulling down does nothing. The label reads "no more content" once pageToken reports that no more
 * pages can be loaded.
 */
package com.lx.launcher.setting;

import android.widget.ListView;

import com.lx.launcher.R;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshBase;

class TopAppSearchRefreshListener
  implements PullRefreshListener<ListView>
{
  final TopAppSearchAct activity;
  
  TopAppSearchRefreshListener(TopAppSearchAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public String getLastUpdateLabel()
  {
    if ((this.activity.pageToken != null) && (!this.activity.pageToken.canLoadMore())) {
      return this.activity.getString(R.string.no_more_content);
    }
    // Null is returned when there is no token yet or when more pages remain.
    return null;
  }
  
  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    this.activity.loadPage(false);
  }
  
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}
}
