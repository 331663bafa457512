/*
 * Pauses or resumes one download task when a row's download button is tapped. The work goes
 * through the DownloadManager instance obtained with the search activity.
 */
package com.lx.launcher.setting;

import android.content.ActivityNotFoundException;
import android.view.View;

import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.download.DownloadTask;

class TopAppDownloadActionListener
  implements View.OnClickListener
{
  final TopAppSearchAdapter adapter;
  final DownloadTask task;
  
  TopAppDownloadActionListener(TopAppSearchAdapter adapter, DownloadTask task)
  {
    this.adapter = adapter;
    this.task = task;
  }
  
  @Override
  public void onClick(View view)
  {
    // ActivityNotFoundException is caught and ignored, so a failure of that kind leaves the tap
    // with no visible effect.
    try
    {
      // The state is read at click time. 16 resumes, 2 pauses, and any other state does nothing.
      if (this.task.getState() == 16) {
        DownloadManager.getInstance(this.adapter.activity).restoreTask(this.task);
      } else if (this.task.getState() == 2) {
        DownloadManager.getInstance(this.adapter.activity).pauseTask(this.task);
      }
    }
    catch (ActivityNotFoundException e) {}
  }
}
