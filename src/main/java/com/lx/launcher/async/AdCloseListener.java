/*
 * Close-button handler from AdManager.showAdBanner. It hides the banner and the close button, then
 * notifies the optional dismiss listener.
 */
package com.lx.launcher.async;

import android.view.View;
import android.widget.ImageView;

class AdCloseListener implements View.OnClickListener {

  final AdManager owner;
  final ImageView bannerView;
  final ImageView closeView;
  final AdDismissListener dismissCallback;
  
  /*package*/ AdCloseListener(AdManager owner, ImageView bannerView,
          ImageView closeView, AdDismissListener dismissCallback){
    this.owner = owner;
    this.bannerView = bannerView;
    this.closeView = closeView;
    this.dismissCallback = dismissCallback;
  }

  @Override
  public void onClick(View v) {
      bannerView.setVisibility(View.GONE);
      closeView.setVisibility(View.GONE);
      // The dismiss listener may be null. Both views are hidden before it runs.
      if (dismissCallback != null) {
          dismissCallback.onDismiss();
      }
  }

}
