package com.lx.launcher.setting;

import android.graphics.Bitmap;

import com.lx.launcher.async.LoadListener;

/**
 * Shows a loaded image in the desktop wallpaper view.
 */
class WallpaperImageCallback
  implements LoadListener
{
  final WallpaperPickAct activity;
  
  WallpaperImageCallback(WallpaperPickAct paramWallpaperPickAct)
  {
    this.activity = paramWallpaperPickAct;
  }
  
  @Override
  public void onLoaded(Bitmap paramBitmap)
  {
    // A null bitmap leaves the current image in place.
    if (paramBitmap != null) {
      this.activity.deskWallpaperView.setImageBitmap(paramBitmap);
    }
  }
  
  @Override
  public void onProgress(int paramInt) {}
}
