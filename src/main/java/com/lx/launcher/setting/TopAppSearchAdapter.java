/*
 * Supplies the result rows for TopAppSearchAct. Each row is bound from activity.items and first
 * gets its download-button label and drawable from the DownloadManager state for the item's URL. A
 * task with the same URL in activity.downloadTasks may then override them. Rows are recycled
 * through a TopAppViewHolder stored as the view tag, and new listeners are created on every bind.
 * The adapter reads the activity's fields directly, so changes appear after notifyDataSetChanged.
 */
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

class TopAppSearchAdapter
  extends BaseAdapter
{
  /**
   * Items, download tasks and colors all live in the activity; the adapter keeps no data of its
   * own.
   */
  final TopAppSearchAct activity;
  
  public TopAppSearchAdapter(TopAppSearchAct activity)
  {
    this.activity = activity;
  }
  
  @Override
  public int getCount()
  {
    // A null items list yields zero rows instead of an exception.
    if (this.activity.items == null) {
      return 0;
    }
    return this.activity.items.size();
  }
  
  @Override
  public Object getItem(int position)
  {
    // Unlike getCount, this has no null check; it relies on being called only for positions below
    // getCount.
    return this.activity.items.get(position);
  }
  
  @Override
  public long getItemId(int position)
  {
    // The position serves as the id, so ids follow the row order and change when the list changes.
    return position;
  }
  
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    AppItem item = this.activity.items.get(position);
    // This state sets the default label and drawable; the downloadTasks scan below may replace
    // both.
    int state = DownloadManager.getInstance(this.activity).getTaskState(item.getUrl());
    int labelRes = ItemViewHelper.getDownloadLabelRes(state);
    Drawable buttonDrawable = ItemViewHelper.getDownloadButtonDrawable(this.activity, "TopAppSearchAct", state, this.activity.backgroundColor);
    TopAppViewHolder holder;
    // Inflation, view lookup and text colors happen only for new rows. A recycled row keeps the
    // colors it got when it was created, so later changes to textColor or backgroundColor reach
    // only newly inflated rows.
    if (convertView == null)
    {
      int statusColor = ItemViewHelper.getStatusColor(this.activity.backgroundColor);
      convertView = LayoutInflater.from(this.activity).inflate(R.layout.item_list_topapp, null);
      holder = new TopAppViewHolder(this);
      holder.title = (TextView)convertView.findViewById(R.id.tv_title);
      holder.downloadCount = (TextView)convertView.findViewById(R.id.tv_downcount);
      holder.intro = (TextView)convertView.findViewById(R.id.tv_intro);
      holder.downloadButton = (TextView)convertView.findViewById(R.id.tv_download);
      holder.icon = (ImageView)convertView.findViewById(R.id.iv_icon);
      holder.star1 = (ImageView)convertView.findViewById(R.id.iv_star1);
      holder.star2 = (ImageView)convertView.findViewById(R.id.iv_star2);
      holder.star3 = (ImageView)convertView.findViewById(R.id.iv_star3);
      holder.star4 = (ImageView)convertView.findViewById(R.id.iv_star4);
      holder.star5 = (ImageView)convertView.findViewById(R.id.iv_star5);
      holder.title.setTextColor(this.activity.textColor);
      holder.downloadCount.setTextColor(statusColor);
      holder.intro.setTextColor(statusColor);
      holder.downloadButton.setTextColor(statusColor);
      convertView.setTag(holder);
    }
    else
    {
      holder = (TopAppViewHolder)convertView.getTag();
    }
    holder.appId = item.getId();
    holder.title.setText(item.getTitle());
    holder.downloadCount.setText(BundleHelper.formatCount(item.getDownloadCount(), this.activity));
    holder.intro.setText(item.getIntro());
    // All five stars are reset to the unlit drawable first, because a recycled row may still show
    // the previous item's rating.
    holder.star1.setImageResource(R.drawable.h_star_02);
    holder.star2.setImageResource(R.drawable.h_star_02);
    holder.star3.setImageResource(R.drawable.h_star_02);
    holder.star4.setImageResource(R.drawable.h_star_02);
    holder.star5.setImageResource(R.drawable.h_star_02);
    // Light up one star per rating level
    for (int level = 1; level <= item.getStarLevel(); level++)
    {
      // For example, level 3 lights star1 to star3. A level of 0 or less leaves every star unlit,
      // and levels above 5 light nothing beyond star5.
      if (level == 1) {
        holder.star1.setImageResource(R.drawable.h_star_01);
      } else if (level == 2) {
        holder.star2.setImageResource(R.drawable.h_star_01);
      } else if (level == 3) {
        holder.star3.setImageResource(R.drawable.h_star_01);
      } else if (level == 4) {
        holder.star4.setImageResource(R.drawable.h_star_01);
      } else if (level == 5) {
        holder.star5.setImageResource(R.drawable.h_star_01);
      }
    }
    // Whatever the loader returns now is set at once, even null. TopAppIconCallback is also given
    // to the loader so that a later result can replace it.
    Bitmap iconBitmap = ImageLoader.getInstance().loadBitmapWithMode("TopAppSearchAct", item.getIconUrl(), ImageLoader.getCachePath(item.getIconUrl()), new TopAppIconCallback(this, holder), 65, 65, -1);
    this.activity.setIconBitmap(holder.icon, iconBitmap);
    holder.downloadButton.setText(labelRes);
    holder.downloadButton.setCompoundDrawables(null, buttonDrawable, null, null);
    // The default listener; it is replaced below when a matching download task is found.
    holder.downloadButton.setOnClickListener(new TopAppItemActionListener(this, item));
    if ((this.activity.downloadTasks != null) && (this.activity.downloadTasks.size() > 0))
    {
      // A linear scan per row; the first task whose URL equals the item's URL is used, and the
      // loop then ends.
      Iterator iterator = this.activity.downloadTasks.iterator();
      while (iterator.hasNext())
      {
        DownloadTask task = (DownloadTask)iterator.next();
        if (task.getUrl().equals(item.getUrl()))
        {
          // States 2 and 16 take the label and drawable from the task's own state. State 8 shows
          // the downloaded text with that state's drawable. Any other state keeps the values from
          // DownloadManager.
          switch (task.getState())
          {
          case 2: 
          case 16: 
            {
              int taskLabelRes = ItemViewHelper.getDownloadLabelRes(task.getState());
              Drawable taskDrawable = ItemViewHelper.getDownloadButtonDrawable(this.activity, "TopAppSearchAct", task.getState(), this.activity.backgroundColor);
              holder.downloadButton.setText(taskLabelRes);
              holder.downloadButton.setCompoundDrawables(null, taskDrawable, null, null);
              break;
            }
          case 8: 
            {
              Drawable downloadedDrawable = ItemViewHelper.getDownloadButtonDrawable(this.activity, "TopAppSearchAct", task.getState(), this.activity.backgroundColor);
              holder.downloadButton.setText(R.string.downloaded);
              holder.downloadButton.setCompoundDrawables(null, downloadedDrawable, null, null);
              break;
            }
          default: 
            break;
          }
          // A matching task in any state replaces the item action listener with
          // TopAppDownloadActionListener.
          holder.downloadButton.setOnClickListener(new TopAppDownloadActionListener(this, task));
          break;
        }
      }
    }
    // The row listener holds the holder rather than the item, so it reads holder.appId, which was
    // reassigned earlier in this bind.
    convertView.setOnClickListener(new TopAppDetailClickListener(this, holder));
    return convertView;
  }
}
