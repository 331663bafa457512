/*
 * Cancel button of the forced-update dialog. It reports onNoUpdate to the update listener, if one
 * is set.
 */
package com.lx.launcher.async;

import android.content.DialogInterface;

class UpdateCancelListener implements DialogInterface.OnClickListener {

  final UpdateManager owner;
  
  /*package*/ UpdateCancelListener(UpdateManager owner){
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      owner.notifyNoUpdate();
  }
}
