package com.lx.launcher.setting;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.async.ItemViewHelper;
import com.lx.launcher.download.DownloadManager;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.setting.model.AppItem;

import java.util.Iterator;

/**
 * List adapter for search results held in TopAppSearchAct.items.
 */
class TopAppSearchAdapter
  extends BaseAdapter
{
  final TopAppSearchAct activity;
  
  public TopAppSearchAdapter(TopAppSearchAct paramTopAppSearchAct)
  {
    this.activity = paramTopAppSearchAct;
  }
  
  @Override
  public int getCount()
  {
    // A null item list reads as an empty list.
    if (this.activity.items == null) {
      return 0;
    }
    return this.activity.items.size();
  }
  
  @Override
  public Object getItem(int paramInt)
  {
    return this.activity.items.get(paramInt);
  }
  
  @Override
  public long getItemId(int paramInt)
  {
    // Ids are positions, so they are not stable across reloads.
    return paramInt;
  }
  
  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    AppItem localAppItem = this.activity.items.get(paramInt);
    // The button label and drawable come first from DownloadManager's state for the item URL; a
    // matching task in downloadTasks may override them below.
    int i = DownloadManager.getInstance(this.activity).getTaskState(localAppItem.getUrl());
    int j = ItemViewHelper.getDownloadLabelRes(i);
    Drawable localDrawable = ItemViewHelper.getDownloadButtonDrawable(this.activity, "TopAppSearchAct", i, this.activity.backgroundColor);
    TopAppViewHolder localTopAppViewHolder;
    if (paramView == null)
    {
      // Colors are applied only when a row is inflated; recycled rows keep the colors set then.
      int k = ItemViewHelper.getStatusColor(this.activity.backgroundColor);
      paramView = LayoutInflater.from(this.activity).inflate(R.layout.item_list_topapp, null);
      localTopAppViewHolder = new TopAppViewHolder(this);
      localTopAppViewHolder.title = ((TextView)paramView.findViewById(R.id.tv_title));
      localTopAppViewHolder.downloadCount = ((TextView)paramView.findViewById(R.id.tv_downcount));
      localTopAppViewHolder.intro = ((TextView)paramView.findViewById(R.id.tv_intro));
      localTopAppViewHolder.downloadButton = ((TextView)paramView.findViewById(R.id.tv_download));
      localTopAppViewHolder.icon = ((ImageView)paramView.findViewById(R.id.iv_icon));
      localTopAppViewHolder.star1 = ((ImageView)paramView.findViewById(R.id.iv_star1));
      localTopAppViewHolder.star2 = ((ImageView)paramView.findViewById(R.id.iv_star2));
      localTopAppViewHolder.star3 = ((ImageView)paramView.findViewById(R.id.iv_star3));
      localTopAppViewHolder.star4 = ((ImageView)paramView.findViewById(R.id.iv_star4));
      localTopAppViewHolder.star5 = ((ImageView)paramView.findViewById(R.id.iv_star5));
      localTopAppViewHolder.title.setTextColor(this.activity.textColor);
      localTopAppViewHolder.downloadCount.setTextColor(k);
      localTopAppViewHolder.intro.setTextColor(k);
      localTopAppViewHolder.downloadButton.setTextColor(k);
      paramView.setTag(localTopAppViewHolder);
    }
    else
    {
      localTopAppViewHolder = (TopAppViewHolder)paramView.getTag();
    }
    // appId is rewritten on every bind, so the row click always opens the item shown now.
    localTopAppViewHolder.appId = localAppItem.getId();
    localTopAppViewHolder.title.setText(localAppItem.getTitle());
    localTopAppViewHolder.downloadCount.setText(BundleHelper.formatCount(localAppItem.getDownloadCount(), this.activity));
    localTopAppViewHolder.intro.setText(localAppItem.getIntro());
    // All five stars are reset first because rows are recycled. A level of 3 then lights star1 to
    // star3; levels above 5 light all five.
    localTopAppViewHolder.star1.setImageResource(R.drawable.h_star_02);
    localTopAppViewHolder.star2.setImageResource(R.drawable.h_star_02);
    localTopAppViewHolder.star3.setImageResource(R.drawable.h_star_02);
    localTopAppViewHolder.star4.setImageResource(R.drawable.h_star_02);
    localTopAppViewHolder.star5.setImageResource(R.drawable.h_star_02);
    // Light up one star per rating level
    for (int m = 1; m <= localAppItem.getStarLevel(); m++)
    {
      if (m == 1) {
        localTopAppViewHolder.star1.setImageResource(R.drawable.h_star_01);
      } else if (m == 2) {
        localTopAppViewHolder.star2.setImageResource(R.drawable.h_star_01);
      } else if (m == 3) {
        localTopAppViewHolder.star3.setImageResource(R.drawable.h_star_01);
      } else if (m == 4) {
        localTopAppViewHolder.star4.setImageResource(R.drawable.h_star_01);
      } else if (m == 5) {
        localTopAppViewHolder.star5.setImageResource(R.drawable.h_star_01);
      }
    }
    // The returned bitmap is shown now; TopAppIconCallback sets the icon again once loading
    // finishes.
    Bitmap localBitmap = ImageLoader.getInstance().loadBitmapWithMode("TopAppSearchAct", localAppItem.getIconUrl(), ImageLoader.getCachePath(localAppItem.getIconUrl()), new TopAppIconCallback(this, localTopAppViewHolder), 65, 65, -1);
    this.activity.setIconBitmap(localTopAppViewHolder.icon, localBitmap);
    localTopAppViewHolder.downloadButton.setText(j);
    localTopAppViewHolder.downloadButton.setCompoundDrawables(null, localDrawable, null, null);
    // Default button action; a matching download task replaces it below.
    localTopAppViewHolder.downloadButton.setOnClickListener(new TopAppItemActionListener(this, localAppItem));
    if ((this.activity.downloadTasks != null) && (this.activity.downloadTasks.size() > 0))
    {
      Iterator localIterator = this.activity.downloadTasks.iterator();
      while (localIterator.hasNext())
      {
        DownloadTask localDownloadTask = (DownloadTask)localIterator.next();
        // Only the first task with the same URL is used.
        if (localDownloadTask.getUrl().equals(localAppItem.getUrl()))
        {
          switch (localDownloadTask.getState())
          {
          case 2: 
          case 16: 
            {
              int n = ItemViewHelper.getDownloadLabelRes(localDownloadTask.getState());
              Drawable localDrawable1 = ItemViewHelper.getDownloadButtonDrawable(this.activity, "TopAppSearchAct", localDownloadTask.getState(), this.activity.backgroundColor);
              localTopAppViewHolder.downloadButton.setText(n);
              localTopAppViewHolder.downloadButton.setCompoundDrawables(null, localDrawable1, null, null);
              break;
            }
          // State 8 always gets the fixed "downloaded" label.
          case 8: 
            {
              Drawable localDrawable2 = ItemViewHelper.getDownloadButtonDrawable(this.activity, "TopAppSearchAct", localDownloadTask.getState(), this.activity.backgroundColor);
              localTopAppViewHolder.downloadButton.setText(R.string.downloaded);
              localTopAppViewHolder.downloadButton.setCompoundDrawables(null, localDrawable2, null, null);
              break;
            }
          // Other states keep the label and drawable from DownloadManager.
          default: 
            break;
          }
          // Any matching task takes over the button, whatever its state.
          localTopAppViewHolder.downloadButton.setOnClickListener(new TopAppDownloadActionListener(this, localDownloadTask));
          break;
        }
      }
    }
    // Set on each bind, replacing the listener from the row's previous item.
    paramView.setOnClickListener(new TopAppDetailClickListener(this, localTopAppViewHolder));
    return paramView;
  }
}
