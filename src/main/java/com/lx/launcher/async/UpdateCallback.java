/*
 * Listener for update events, held weakly by UpdateManager. Returning true from onUpdateAvailable
 * skips the default dialogs.
 */
package com.lx.launcher.async;

import com.lx.launcher.model.UpdateInfo;

public interface UpdateCallback {

  public void onCheckStart();

  public boolean onUpdateAvailable(UpdateInfo info);

  public void onNoUpdate();

  public void onUpdateError();

  public void onDownloadStart();

  public void onInstallReady();
}
