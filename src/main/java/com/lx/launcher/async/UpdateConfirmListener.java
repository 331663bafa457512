/*
 * Confirm button of the forced-update dialog. It starts the download for the info captured when
 * that dialog was built.
 */
package com.lx.launcher.async;

import android.content.DialogInterface;

import com.lx.launcher.model.UpdateInfo;

class UpdateConfirmListener implements DialogInterface.OnClickListener {

  final UpdateManager owner;
  final UpdateInfo info;
  
  /*package*/ UpdateConfirmListener(UpdateManager owner, UpdateInfo info){
    this.owner = owner;
    this.info = info;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      owner.startDownload(info);
  }
}
