package com.lx.launcher.setting;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

/**
 * Sets an icon into a row's holder once the bitmap has loaded.
 */
class TopAppIconCallback
  implements LoadListener
{
  final TopAppSearchAdapter adapter;
  final TopAppViewHolder holder;
  
  TopAppIconCallback(TopAppSearchAdapter paramTopAppSearchAdapter, TopAppViewHolder paramTopAppViewHolder)
  {
    this.adapter = paramTopAppSearchAdapter;
    this.holder = paramTopAppViewHolder;
  }
  
  @Override
  public void onLoaded(Bitmap paramBitmap)
  {
    // The bitmap goes to the holder's icon view, whatever item that row shows at this moment.
    this.adapter.activity.setIconBitmap(this.holder.icon, paramBitmap);
  }
  
  @Override
  public void onProgress(int paramInt) {}
}
