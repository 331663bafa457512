/*
 * Shows an asynchronously loaded bitmap in the picker's desk wallpaper view. A null bitmap leaves
 * the current image, and progress updates are ignored.
 */
package com.lx.launcher.setting;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

class WallpaperImageCallback
  implements LoadListener
{
  final WallpaperPickAct activity;
  
  WallpaperImageCallback(WallpaperPickAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onLoaded(Bitmap bitmap)
  {
    if (bitmap != null) {
      this.activity.deskWallpaperView.setImageBitmap(bitmap);
    }
  }
  
  @Override
  public void onProgress(int total) {}
}
