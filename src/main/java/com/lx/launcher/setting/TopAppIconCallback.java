/*
 * Receives an asynchronously loaded icon and passes it to the activity's setIconBitmap for the
 * holder's icon view. Progress updates are ignored.
 */
package com.lx.launcher.setting;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

class TopAppIconCallback
  implements LoadListener
{
  final TopAppSearchAdapter adapter;
  final TopAppViewHolder holder;
  
  TopAppIconCallback(TopAppSearchAdapter adapter, TopAppViewHolder holder)
  {
    this.adapter = adapter;
    this.holder = holder;
  }
  
  @Override
  public void onLoaded(Bitmap bitmap)
  {
    // The target comes from the holder, not from a list position, so the bitmap goes into
    // whichever row the holder currently backs.
    this.adapter.activity.setIconBitmap(this.holder.icon, bitmap);
  }
  
  @Override
  public void onProgress(int total) {}
}
