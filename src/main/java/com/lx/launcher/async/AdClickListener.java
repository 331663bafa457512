/*
 * Click handler that AdManager.showAdBanner sets on a banner. It builds one VIEW intent from the
 * ad's link and starts it with the manager's context.
 */
package com.lx.launcher.async;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;

import com.app.common.util.ToastUtils;
import com.lx.launcher.R;
import com.lx.launcher.setting.ShareAct;

class AdClickListener implements View.OnClickListener {
  
  final AdManager owner;
  final String url;
  
  /*package*/ AdClickListener(AdManager owner, String url){
    this.owner = owner;
    this.url = url;
  }

  @Override
  public void onClick(View v) {
      // a web link, the share screen or a Play Store package name
      Intent mIntent = new Intent("android.intent.action.VIEW");
      if (URLUtil.isNetworkUrl(url)) {
          mIntent.setData(Uri.parse(url));
      }else if(url.equalsIgnoreCase("share")){
          // The match ignores case, so Share or SHARE also open ShareAct. This intent replaces the
          // VIEW intent built above.
          mIntent = new Intent(owner.context,ShareAct.class);
      }else{
          mIntent.setPackage("com.android.vending");
          mIntent.setData(Uri.parse("market://details?id=" + url));
      }
      try {
          owner.context.startActivity(mIntent);
      } catch (ActivityNotFoundException e) {
          ToastUtils.show(owner.context, R.string.theme_install_play);
      }
  }

}
