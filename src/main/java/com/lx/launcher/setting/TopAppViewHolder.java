/*
 * Caches one search row's views and its app id, so getView can rebind a recycled row without
 * looking the views up again.
 */
package com.lx.launcher.setting;

import android.widget.ImageView;
import android.widget.TextView;

class TopAppViewHolder
{
  final TopAppSearchAdapter adapter;
  /**
   * Rewritten on every bind; the row's detail listener reads it at click time.
   */
  int appId;
  TextView downloadButton;
  TextView downloadCount;
  ImageView icon;
  TextView intro;
  ImageView star1;
  ImageView star2;
  ImageView star3;
  ImageView star4;
  ImageView star5;
  TextView title;
  
  TopAppViewHolder(TopAppSearchAdapter adapter)
  {
    this.adapter = adapter;
  }
}
