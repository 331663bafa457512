/*
 * Shows the download manager screen and drives its menus and refresh. buildContent creates the
 * expandable list under the title bar and attaches DownloadListAdapter, and onFirstDraw then wires
 * the back button and the long-press listener, which calls showTaskActionMenu or showTaskFileMenu
 * with a child index. Those menus fetch the task through getTaskInfo and pass it to a dialog
 * listener that acts through the shared DownloadManager. Between onResume and onPause a
 * self-rescheduling handler message redraws the list every 500 ms; onResume also starts any task
 * handed in as the FileSeed extra, and onDestroy saves the task list.
 */
package com.app.download;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.app.common.MainActivity;
import com.app.common.adapter2.HintListAdapter;
import com.app.common.config.ResourceIds;
import com.app.common.util.ViewUtils;
import com.app.download.bean.DownloadManager;
import com.app.download.bean.DownloadTask;
import com.app.download.bean.DownloadTaskList;

/**
 * 下载管理，下载列表与已下载列表
 */
public class DownloadManagerAct extends MainActivity {
	/**
	 * Assigned in buildContent and read by DownloadItemLongClickListener to unpack flat positions.
	 */
	protected ExpandableListView listView;

	protected DownloadListAdapter adapter;

	protected DownloadManager downloadManager;

	protected DownloadTaskList taskList;

	/**
	 * Each dialog listener acts on the clicked index, not the label, so item order here must match
	 * its cases.
	 */
	protected String[] stopMenuItems = new String[] { "停止下载", "删除任务" };

	protected String[] resumeMenuItems = new String[] { "继续下载", "删除任务" };

	/**
	 * Indices 0 to 4 map, in this order, to the cases of TaskFileMenuListener.
	 */
	protected final String[] taskFileMenuItems = new String[] { "打开文件", "删除任务",
			"重新下载", "重新命名", "文件信息" };

	protected String[] redownloadMenuItems = new String[] { "继续下载", "重新下载", "删除任务" };

	/**
	 * Marks a running refresh chain; onCustomMessage reschedules only while it is true.
	 */
	private boolean refreshing = false; // 刷新状态

	final int refreshMessageWhat = 1;

	final int refreshDelay = 500;

	/** 列表长按监听 */
	protected AdapterView.OnItemLongClickListener itemLongClickListener = new DownloadItemLongClickListener(
			this);

	/**
	 * Group 0 reads getFirstTask (unfinished) and group 1 reads getSecondTask (finished), the same
	 * mapping DownloadListAdapter.getChildView uses to bind rows. Any other group returns null, so
	 * callers must check for null.
	 */
	public DownloadTask getTaskInfo(int group, int child) {
		if (1 == group) {
			return taskList.getSecondTask(child);
		} else if (group == 0) {
			return taskList.getFirstTask(child);
		}
		return null;
	}

	protected void startRefresh() {
		// Only one message is queued per chain; a second would start a parallel chain and redraw
		// twice as often.
		if (!refreshing) {
			refreshing = true;
			handler.sendEmptyMessage(refreshMessageWhat);
		}
	}

	/** 展示任务处理菜单 */
	public void showTaskActionMenu(int position) {
		DownloadTask task = this.getTaskInfo(0, position);
		if (task != null) {
			// Flag 32 takes precedence over flag 2: a task with both shows the three-item
			// redownload menu, and one with neither shows the resume menu.
			String[] menu = resumeMenuItems;

			if (task.hasFlag(2)) {
				menu = stopMenuItems;
			}
			if (task.hasFlag(32)) {
				menu = redownloadMenuItems;
			}

			int iconId = ViewUtils
					.getDrawableId(contextActivity, ResourceIds.menuIcon);
			HintListAdapter hintAdapter = new HintListAdapter(this,
					new int[] { iconId }, menu, null, null);

			// 创建事件处理方法
			DialogInterface.OnClickListener onClickListener = new TaskActionDialogListener(this,
					task);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.setAdapter(hintAdapter,
					onClickListener).create();
			alertDialog.show();
		}
	}

	@Override
	protected void onCustomMessage(int tag, Message msg) {
		switch (msg.what) {
		case refreshMessageWhat:
			// Rescheduling before redrawing keeps a steady period; stopRefresh clears the flag and
			// drops the pending message, which ends the chain.
			if (refreshing) {
				handler.sendEmptyMessageDelayed(refreshMessageWhat,
						refreshDelay);
			}
			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public void buildContent() {
		super.buildContent();
		listView = new ExpandableListView(this.contextActivity);
		listView.setLayoutParams(ViewUtils
				.linearParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		SpannableString spannableInfo = ViewUtils.getImageSpannable(contextActivity,
				ViewUtils.getDrawableId(contextActivity, ResourceIds.titleIcon));
		titleBar.setTitles(null, "下载管理", spannableInfo);
		titleBar.centerButton.setTextSize(19F);

		// The built-in arrow is removed because the adapter draws its own expand and collapse
		// icon.
		listView.setGroupIndicator(null);
		listView.setDividerHeight(1);
		listView.setCacheColorHint(Color.TRANSPARENT);

		this.bodyLayout.addView(listView);

		// The adapter reads this same task list, so child indices passed to the menus match the
		// rows shown.
		downloadManager = DownloadManager.getInstance();
		taskList = downloadManager.taskList;
		adapter = new DownloadListAdapter(this);
		listView.setAdapter(adapter);
		listView.expandGroup(0);// 展开第一个类别
	}

	/** 展示文件处理菜单 */
	public void showTaskFileMenu(int position) {
		DownloadTask task = this.getTaskInfo(1, position);
		if (task != null) {
			int iconId = ViewUtils
					.getDrawableId(contextActivity, ResourceIds.menuIcon);
			HintListAdapter hintAdapter = new HintListAdapter(this,
					new int[] { iconId }, taskFileMenuItems, null, null);
			// 创建事件处理方法
			DialogInterface.OnClickListener onClickListener = new TaskFileMenuListener(this,
					task);

			// 显示菜单
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			AlertDialog alertDialog = builder.setAdapter(hintAdapter,
					onClickListener).create();
			// Width is set between create() and show(): 135 dip for the window, with at least 120
			// pixels for the list.
			WindowManager.LayoutParams layoutParams = alertDialog.getWindow()
					.getAttributes();
			layoutParams.width = (int) ViewUtils.dipToPx(contextActivity,
					135F);
			alertDialog.getListView().setMinimumWidth(120);
			alertDialog.getWindow().setAttributes(layoutParams);
			alertDialog.show();
		}
	}

	protected void stopRefresh() {
		refreshing = false;
		handler.removeMessages(refreshMessageWhat);
	}

	@Override
	public void onFirstDraw() {
		titleBar.leftButton.setOnClickListener(new FinishClickListener(this));
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	@Override
	protected void onDestroy() {
		downloadManager.taskList.save();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopRefresh();
	}

	@Override
	public void onResume() {
		super.onResume();
		startRefresh();
		// 如果有任务数据则开始下载
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Removing the extra before starting keeps a later onResume from starting the same task
		// again.
		if (bundle != null && bundle.getSerializable("FileSeed") != null) {
			DownloadTask fileSeed = (DownloadTask) bundle
					.getSerializable("FileSeed");
			intent.removeExtra("FileSeed");
			downloadManager.startFromSeed(DownloadManagerAct.this, fileSeed);
		}
	}
}
