/*
 * Orders ResolveInfo entries by their visible labels, using the default locale's Collator so that
 * the order follows language rules rather than raw character codes.
 */
package com.lx.launcher.setting;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.Collator;
import java.util.Comparator;

class AppLabelComparator
  implements Comparator
{
  final WallpaperPickAct activity;
  final PackageManager packageManager;
  /**
   * Created once, so every comparison made by this comparator uses the same locale rules.
   */
  final Collator collator;
  
  AppLabelComparator(WallpaperPickAct activity, PackageManager packageManager)
  {
    this.activity = activity;
    this.packageManager = packageManager;
    this.collator = Collator.getInstance();
  }
  
  @Override
  public int compare(Object first, Object second)
  {
    // The Comparator is raw, so any argument that isn't a ResolveInfo throws ClassCastException
    // here.
    return compareLabels((ResolveInfo)first, (ResolveInfo)second);
  }
  
  public int compareLabels(ResolveInfo first, ResolveInfo second)
  {
    // Both labels are loaded from the PackageManager again on every comparison; none are cached.
    return this.collator.compare(first.loadLabel(this.packageManager), second.loadLabel(this.packageManager));
  }
}
