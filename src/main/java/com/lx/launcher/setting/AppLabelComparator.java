package com.lx.launcher.setting;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders ResolveInfo entries by their visible labels.
 */
class AppLabelComparator
  implements Comparator
{
  final WallpaperPickAct activity;
  final PackageManager packageManager;
  final Collator collator;
  
  AppLabelComparator(WallpaperPickAct paramWallpaperPickAct, PackageManager paramPackageManager)
  {
    this.activity = paramWallpaperPickAct;
    this.packageManager = paramPackageManager;
    // The default-locale Collator gives locale-aware ordering rather than raw character order.
    this.collator = Collator.getInstance();
  }
  
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    // Any element that is not a ResolveInfo throws ClassCastException here.
    return compareLabels((ResolveInfo)paramObject1, (ResolveInfo)paramObject2);
  }
  
  public int compareLabels(ResolveInfo paramResolveInfo1, ResolveInfo paramResolveInfo2)
  {
    // Labels are loaded from PackageManager on every comparison.
    return this.collator.compare(paramResolveInfo1.loadLabel(this.packageManager), paramResolveInfo2.loadLabel(this.packageManager));
  }
}
