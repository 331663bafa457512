/*
 * Supplies the two-group expandable download list from the DownloadManager task list: group 0
 * holds the tasks from getFirstTask and group 1 those from getSecondTask. Child rows are
 * DownloadInfoShower views, reused through convertView and rebound to a task on every call, while
 * group headers are ItemHintView rows whose title shows the group's current count. Counts and
 * tasks are read from the list on each call rather than cached, so the rows follow the tasks
 * whenever the activity calls notifyDataSetChanged.
 */
package com.app.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.app.common.config.ResourceIds;
import com.app.common.util.ViewUtils;
import com.app.common.view.ItemHintView;
import com.app.download.bean.DownloadInfoShower;
import com.app.download.bean.DownloadManager;
import com.app.download.bean.DownloadTaskList;
import com.app.download.res.DownloadIcons;

public class DownloadListAdapter extends BaseExpandableListAdapter {

	/** 标题 */
	private String[] groupTitles = { "正在下载 ( %d )", "已下载( %d )" };
	/** 上下文对象 */
	private Context context;
	/** 任务列表 */
	private DownloadTaskList taskList;

	/**
	 * Uses the same DownloadManager singleton list as DownloadManagerAct, so a child index means
	 * the same task in both.
	 */
	public DownloadListAdapter(Context context) {
		this.context = context;
		DownloadManager downloadManager = DownloadManager.getInstance();
		this.taskList = downloadManager.taskList;
	}

	/** 创建子项背景 */
	Drawable createIconDrawable(Context context) {
	      // A new selector is built for each row, over a transparent drawable and the pressed
	      // background looked up by name from ResourceIds.listItemPressedBg.
	      ColorDrawable bgDrawable=  new ColorDrawable(Color.TRANSPARENT);
	      Drawable iconDrawable = ViewUtils.createSelector(context
	    		  .getResources().getDrawable(ViewUtils.getDrawableId(context, ResourceIds.listItemPressedBg))
	                    , bgDrawable);
	  
	      return iconDrawable;
	}

	@Override
	public Object getChild(int group, int child) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/** 子列表信息内容生成 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		DownloadInfoShower itemListRows;
		// Only new rows get the background; a recycled convertView is cast back, which holds
		// because every child view this adapter returns is a DownloadInfoShower.
		if (convertView == null) {
			itemListRows = new DownloadInfoShower(context);
			// 背景
			itemListRows.setBackgroundDrawable(createIconDrawable(context));
		} else {
			itemListRows = (DownloadInfoShower) convertView;
		}

		// Group 0 binds getFirstTask (unfinished), matching DownloadManagerAct.getTaskInfo, so the
		// long-press menu acts on the task shown in that row.
		if (groupPosition == 0) {
			itemListRows.bindTask(taskList.getFirstTask(childPosition));
		} else if (1 == groupPosition) {
			itemListRows.bindTask(taskList.getSecondTask(childPosition));
		}
		return itemListRows;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Any group other than 0 or 1 has no children.
		if (groupPosition == 0) {
			return taskList.getFirstCount();
		} else if (1 == groupPosition) {
			return taskList.getSecondCount();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupTitles.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/** 分组行展示内容生成 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// The styling below runs only for a newly created header, since a recycled one already
		// carries it.
		ItemHintView itemHintView = ItemHintView.obtain(context, convertView);
		if (convertView == null) {
			itemHintView.subtitleView.setVisibility(View.GONE);
			itemHintView.titleView.setTextColor(Color.BLACK);
			itemHintView.titleView.setTextSize(16F);
			itemHintView.titleView.setPadding(8, 0, 0, 3);
			itemHintView
					.setBackgroundResource(ViewUtils.getDrawableId(context, DownloadIcons.listGroupBg));
		}
		// Icon and title are set on every call because a recycled header may have shown the other
		// group; with 3 unfinished tasks the group 0 title reads 正在下载 ( 3 ).
		if (groupPosition == 0) {
			itemHintView.leftIconView.setImageResource(ViewUtils.getDrawableId(context, DownloadIcons.downGroupIng));
			itemHintView.titleView.setText(String.format(groupTitles[groupPosition],
					taskList.getFirstCount()));
		}
		if (groupPosition == 1) {
			itemHintView.leftIconView.setImageResource(ViewUtils.getDrawableId(context, DownloadIcons.downGroupFinish));
			itemHintView.titleView.setText(String.format(groupTitles[groupPosition],
					taskList.getSecondCount()));
		}
		// The right icon follows isExpanded because the activity turns off the list's own group
		// indicator.
		if (isExpanded) {
			itemHintView.rightIconView.setImageResource(ViewUtils.getDrawableId(context, DownloadIcons.downGroupExpand));
		} else {
			itemHintView.rightIconView.setImageResource(ViewUtils.getDrawableId(context, DownloadIcons.downGroupClose));
		}
		return itemHintView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
