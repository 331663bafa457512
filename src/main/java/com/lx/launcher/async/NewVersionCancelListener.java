/*
 * Cancel button of the new-version dialog. It reports onCheckStart to the update listener, if one
 * is set.
 */
package com.lx.launcher.async;

import android.content.DialogInterface;

class NewVersionCancelListener implements DialogInterface.OnClickListener {

  final UpdateManager owner;
  
  /*package*/ NewVersionCancelListener(UpdateManager owner){
    this.owner = owner;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
      owner.notifyCheckStart();
  }

}
