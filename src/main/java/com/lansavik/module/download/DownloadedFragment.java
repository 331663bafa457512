/*
 * Shows the host activity's finished downloads as collapsible groups, one per file type, and lets
 * the user open, reinstall, apply, redownload or delete each one. requestData builds the group
 * rows and per-type task rows from DownloadManagerActivity's finished task list. It then registers
 * downloadUIHandler, so tasks finishing later are merged into the same structures through
 * onTaskFinished. Row clicks reach one of four listeners installed on downloadAdapter in
 * onRestoreData. The delete paths keep downloadAdapter.items, allItems and itemsByType in step
 * through removeItem and its helpers.
 */
package com.lansavik.module.download;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.view.DialogHelper;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpCheckBox;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.utils.ApkUtils;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.module.appstore.R;
import com.lansavik.module.download.adapter.DownloadAdapter;
import com.lansavik.module.download.adapter.TaskItem;
import com.lansavik.module.download.filter.DownloadFilters;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.ring.RingStoreService;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.wallpaper.WallpaperNavigator;
import com.lansavik.modules.wallpaper.model.PaperInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

/**
 * Lists finished downloads grouped by file type. allItems holds one group row per type, and
 * itemsByType holds that type's task rows. Selecting a group inserts its task rows under it in
 * downloadAdapter.
 */
public class DownloadedFragment extends BaseListFragment {

	private DownloadAdapter downloadAdapter;
	private CopyOnWriteArrayList<TaskItem> allItems;
	private SparseArrayCompat<CopyOnWriteArrayList<TaskItem>> itemsByType;
	@Bind("launcher")
	private LauncherBridge launcherService;
	@Bind("configure")
	private ConfigService configService;
	public FileDownloadManager downloadManager;
	/**
	 * Read from the "type_filter_code" argument, and 0 when the argument is absent. requestData
	 * uses it to pre-expand the group with that type, and onTaskFinished passes it to
	 * DownloadFilters to decide whether a new task is shown.
	 */
	private int typeFilter;

	/**
	 * Toggles a row's selected flag and expands or collapses that type's task rows under it. A row
	 * whose type has no entry in itemsByType, or an empty one, ignores the click and keeps its
	 * selected state.
	 */
	private OnItemClickListener selectListener = new OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			if (position >= 0 && position < downloadAdapter.items.size()) {
				TaskItem taskItem = downloadAdapter.items.get(position);
				int type = taskItem.getType();
				CopyOnWriteArrayList<TaskItem> taskItems = itemsByType
						.get(type);
				if (taskItems == null || taskItems.isEmpty()) {
					return;
				}
				taskItem.setSelected(!taskItem.isSelected());
				if (taskItem.isSelected()) {
					downloadAdapter.expand(position, taskItems);
				} else {
					downloadAdapter.collapse(position, taskItems);
				}
			}
		}
	};

	private OnItemClickListener openListener = new OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			// The position is used without a range check here, unlike selectListener, so the
			// adapter must pass a valid index.
			final TaskItem taskItem = downloadAdapter.items.get(position);
			final FileDownloadTask task = taskItem.getTask();
			if (task == null) {
				return;
			}
			final long taskId = task.getTaskId();
			final SimpleFile simpleFile = task.getSimpleFile();
			int state = downloadManager.getTaskState(taskId);
			// Only complete and unknown tasks open the file. Any other state ignores the click.
			if (state == AbsDownloadManager.STATE_COMPLETE || state == AbsDownloadManager.STATE_NONE) {
				String path = simpleFile.getFileSavePath();
				Logger.getInstance().debug("应用 " + path);
				File file = new File(path);
				// A missing or empty path offers a redownload. OK queues the task again and drops
				// its row, while Cancel leaves everything unchanged.
				if (TextUtils.isEmpty(path) || !file.exists()) {
					WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity());
					builder.setTitle(R.string.global_dialog_title);
					builder.setMessage(R.string.download_tip_file_deleted);
					builder.setPositiveButton(R.string.global_ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									downloadManager.redownload(taskId);
									removeItem(taskItem);
								}
							});
					builder.setNegativeButton(R.string.global_cancel, null);
					builder.show();
					return;
				}
				Uri fileUri = Uri.fromFile(file);
				int type = simpleFile.getType();
				WallpaperNavigator wallpaperService = ServiceLocator.getModule(
						"wallpaper", WallpaperNavigator.class);
				// 121: theme, 122/123: wallpaper, 126: ringtone, 124: apk
				if (type == 121
						&& Activity.class.isInstance(getActivity())) {
					ThemeService themeService = ServiceLocator.getModule("themes",
							ThemeService.class);
					themeService.apply(getActivity(), path,
							ThemeEntry.ofFile(simpleFile));
				} else if (type == 122) {
					wallpaperService.openPaper(getWpActivity(),
							fileUri.toString(),
							122, true);
				} else if (type == 123) {
					wallpaperService.openPaper(getWpActivity(),
							fileUri.toString(),
							123, true);
				} else if (type == 126) {
					RingStoreService ringService = ServiceLocator.getModule(
							"ringStore", RingStoreService.class);
					ringService.applyRing(getActivity(), simpleFile);
				} else if (type == 124) {
					ApkUtils.installApk(getActivity(),
							simpleFile.getFileSavePath());
				}
			}
		}
	};

	/**
	 * Opens the theme or wallpaper detail screen for the row's file, with FLAG_ACTIVITY_CLEAR_TOP
	 * set. Ringtones go through openOrRedownload, and any other type, such as 124, does nothing.
	 * getTask() is assumed non-null here.
	 */
	private OnItemClickListener appOpenListener = new OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			final TaskItem taskItem = downloadAdapter.items.get(position);
			SimpleFile simpleFile = taskItem.getTask().getSimpleFile();
			int type = simpleFile.getType();
			if (type == 121) {
				ThemeService themeService = ServiceLocator.getModule("themes",
						ThemeService.class);
				if (themeService != null) {
					ThemeEntry themeEntry = new ThemeEntry(simpleFile);
					Intent intent = themeService.createIntent(getActivity(),
							themeEntry);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}
			} else if (type == 126) {
				openOrRedownload(taskItem);
			} else if (type == 123
					|| type == 122) {
				WallpaperNavigator wallpaperService = ServiceLocator.getModule(
						"wallpaper", WallpaperNavigator.class);
				if (wallpaperService != null) {
					PaperInfo info = new PaperInfo(simpleFile);
					info.setType(type);
					Intent intent = wallpaperService.createIntent(
							getActivity(), info);
					intent.putExtra("type", type);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					getActivity().startActivity(intent);
				}
			}
		}
	};

	/**
	 * Despite its name, this listener starts the delete flow for the clicked row.
	 */
	private OnItemClickListener detailListener = new OnItemClickListener() {

		@Override
		public void onItemClick(View view, int position) {
			final TaskItem taskItem = downloadAdapter.items.get(position);
			if (taskItem != null) {
				deleteItem(position, taskItem);
			}
		}
	};

	@Override
	public void onRestoreData(@Nullable Bundle savedInstanceState) {
		super.onRestoreData(savedInstanceState);
		// Injection must come first, so that launcherService and configService are filled in
		// before the menu or empty-view handlers read them.
		ServiceLocator.inject(this);
		Bundle extras = getArguments();
		if (extras != null) {
			typeFilter = extras.getInt("type_filter_code");
		}
		// Pull-to-refresh is turned off. Rows come only from requestData and the download
		// callbacks.
		pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
		downloadManager = FileDownloadManager.getInstance(getActivity());
		// This check runs before downloadAdapter is replaced below, so loading is shown only when no
		// earlier adapter holds rows.
		if (ListUtils.isEmpty(downloadAdapter)) {
			loadingState.startLoading();
			resetPaging();
		}
		RecyclerView view = pullToRefresh.getRefreshableView();
		view.setLayoutManager(new LinearLayoutManager(getWpActivity()));
		downloadAdapter = new DownloadAdapter(getWpActivity(), new ArrayList<TaskItem>());
		// The base class's touchListener is detached from the list. Clicks are handled through the
		// adapter's listeners set below.
		view.removeOnItemTouchListener(touchListener);
		downloadAdapter.setSelectListener(selectListener);
		downloadAdapter.setDetailListener(detailListener);
		downloadAdapter.setAppOpenListener(appOpenListener);
		downloadAdapter.setOpenListener(openListener);
		view.setAdapter(downloadAdapter);
		// Builds the rows right away from the activity's task lists. With refresh true, the base
		// class's paging state is not used here.
		requestData(true);
	}

	@Override
	protected void initData() {
		super.initData();
		setMenuEnabled(true);
		View emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.layout_download_empty, loadingState, false);
		emptyView.setVisibility(View.VISIBLE);
		loadingState.setEmptyView(emptyView);
	}

	@Override
	public void onLineResult(int what, int statusCode, HttpResponse2 response) {
		switch (what) {
		// Only request code 67 is handled. Every other code falls through the switch with no
		// effect.
		case 67:
			if (ApiResponseUtils.isSuccessful(response)) {
				if (response.getData() != null) {
					// content is "title+message", the message keeps the '+'
					String content = response.getData().toString();
					// Content without a '+' shows no dialog. For example, "A+B" gives the title
					// "A" and the message "+B".
					if (!TextUtils.isEmpty(content) && content.indexOf("+") >= 0) {
						String title = content.substring(0,
								content.indexOf("+"));
						String message = content.substring(content
								.indexOf("+"));
						DialogHelper.showDialog(getWpActivity(), title, message);
					}
				}
			}
			break;
		}
	}

	@Override
	public void prepareMenu(WpMenu menu, WpMenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_download, menu);
		// The cancel entry is reused and retitled as "clear downloaded" on this screen.
		menu.findItem(R.id.menu_download_cancel).setTitle(
				getString(R.string.download_menu_clear_downloaded));
		super.prepareMenu(menu, menuInflater);
	}

	@Override
	public boolean onWpMenuActionSelected(WpMenuItem menuItem) {
		int menuId = menuItem.getItemId();
		if (menuId == R.id.menu_download_cancel) {
			showDeleteDialog();
			return true;
		}
		if (menuId == R.id.menu_download_setting && configService != null) {
			configService.openDownloadSettings(getWpActivity());
			return true;
		}
		return super.onWpMenuActionSelected(menuItem);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Undoes the registration made at the end of requestData, so callbacks stop touching the
		// adapter once the view is gone.
		downloadManager.unregistUIHandler(downloadUIHandler);
	}

	@Override
	protected void requestData(boolean refresh) {
		Activity activity = getActivity();
		// Outside DownloadManagerActivity there is no task source. The method returns with no rows
		// and does not stop the loading state.
		if (!(activity instanceof DownloadManagerActivity)) {
			return;
		}
		List<FileDownloadTask> finishedTasks = ((DownloadManagerActivity) activity)
				.getTaskLists().getFinishedTasks();
		// Both maps are rebuilt from scratch on every call. For example, finished types 124, 121,
		// 124 give itemsByType {121:[a], 124:[b, c]} and counter {121:1, 124:2}.
		itemsByType = new SparseArrayCompat<CopyOnWriteArrayList<TaskItem>>();
		SparseIntArray counter = new SparseIntArray();
		for (FileDownloadTask task : finishedTasks) {
			int type = task.getSimpleFile().getType();
			TaskItem item = new TaskItem(TaskItem.TYPE_TASK, type,
					task);
			CopyOnWriteArrayList<TaskItem> items = itemsByType.get(type);
			if (items != null) {
				items.add(item);
			} else {
				items = new CopyOnWriteArrayList<TaskItem>();
				items.add(item);
				itemsByType.put(type, items);
			}
			if (counter.get(type) == 0) {
				counter.put(type, 0);
			}
			counter.put(type, counter.get(type) + 1);
		}
		allItems = new CopyOnWriteArrayList<TaskItem>();
		CopyOnWriteArrayList<TaskItem> selectedItems = null;
		int selectedPosition = -1;
		// SparseIntArray keeps its keys ascending, so group rows come out ordered by type number.
		// For the example above that is 121 (count 1) and then 124 (count 2). With typeFilter 124,
		// selectedPosition becomes 1.
		int size = counter.size();
		for (int i = 0; i < size; i++) {
			TaskItem taskItem = new TaskItem(TaskItem.TYPE_GROUP,
					counter.keyAt(i), counter.valueAt(i));
			if (typeFilter == counter.keyAt(i)) {
				taskItem.setSelected(true);
				selectedItems = itemsByType.get(counter.keyAt(i));
				selectedPosition = i;
			}
			allItems.add(taskItem);
		}
		loadingState.stopLoading();
		pullToRefresh.onRefreshComplete();
		// Appends the group rows to the adapter created in onRestoreData. The expand call below
		// then inserts the filtered type's task rows right under its group.
		setItems(allItems, true);
		if (selectedPosition >= 0 && selectedPosition < allItems.size()
				&& selectedItems != null) {
			downloadAdapter.expand(selectedPosition, selectedItems);
		}
		// Registered after the lists are built, so callbacks find downloadAdapter, allItems and
		// itemsByType in place.
		downloadManager.registUIHandler(downloadUIHandler);
	}

	/**
	 * With append true the list's rows are added to the adapter. With false those same rows are
	 * removed. Either way the empty view is updated afterwards.
	 */
	private void setItems(List<TaskItem> list, boolean append) {
		if (!append) {
			downloadAdapter.removeAll(list);
		} else {
			downloadAdapter.addAll(list);
		}
		refreshEmptyView();
	}

	/**
	 * Shows the empty layout from initData when the adapter has no rows, and hides it otherwise.
	 */
	public void refreshEmptyView() {
		if (ListUtils.isEmpty(downloadAdapter)) {
			loadingState.empty();
		} else {
			loadingState.hideEmpty();
		}
	}

	@Override
	public void onEmptyReloading() {
		// When no launcher bridge was injected, only a toast is shown.
		if (launcherService != null) {
			launcherService.refresh(getActivity());
		} else {
			showToast("(# ﾟДﾟ)");
		}
	}

	/**
	 * Clears every finished download after a non-cancelable confirmation. The checkbox decides
	 * whether the files on disk are deleted too. With no rows the dialog is not shown.
	 */
	public void showDeleteDialog() {
		if (ListUtils.isEmpty(downloadAdapter)) {
			return;
		}
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_delete, null);
		final WpCheckBox deleteFileCheck = (WpCheckBox) dialogView
				.findViewById(R.id.check_delete_file);
		WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity());
		builder.setTitle(R.string.global_dialog_title);
		builder.setCancelable(false);
		builder.setMessage(getActivity().getString(
				R.string.download_confirm_clear));
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.global_delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Deletion works from the activity's task list, not from the rows. The
						// three local collections are emptied only afterwards.
						deleteFiles(deleteFileCheck.isChecked());
						downloadAdapter.clear();
						allItems.clear();
						itemsByType.clear();
					}
				});
		builder.setNegativeButton(R.string.global_cancel, null);
		builder.show();
	}

	private void deleteFiles(boolean deleteFile) {
		// Assumes the host is DownloadManagerActivity. Unlike requestData, there is no instanceof
		// check before the cast.
		DownloadManagerActivity.TaskLists taskLists = ((DownloadManagerActivity) getActivity())
				.getTaskLists();
		if (taskLists == null || downloadManager == null) {
			return;
		}
		// Loops over a copy of the finished list, so removeTask calls inside the loop cannot
		// change what is iterated.
		List<FileDownloadTask> finishedTasks = new ArrayList<FileDownloadTask>(
				taskLists.getFinishedTasks());
		if (finishedTasks.isEmpty()) {
			return;
		}
		for (int i = 0, size = finishedTasks.size(); i < size; i++) {
			FileDownloadTask task = finishedTasks.get(i);
			String path = task.getSimpleFile().getFileSavePath();
			// Theme and wallpaper cleanup runs only when a file was actually removed from disk,
			// once for each such file. The task itself is removed whatever the checkbox says.
			if (deleteFile && !TextUtils.isEmpty(path)
					&& new File(path).exists() && new File(path).delete()) {
				ThemeService themeService = ServiceLocator.getModule("themes",
						ThemeService.class);
				WallpaperNavigator wallpaperService = ServiceLocator.getModule(
						"wallpaper", WallpaperNavigator.class);
				if (themeService != null) {
					themeService.deleteAll(getActivity());
				}
				if (wallpaperService != null) {
					wallpaperService.clearAll(getActivity());
				}
			}
			downloadManager.removeTask(task.getTaskId());
		}
	}

	/**
	 * Applies a downloaded ringtone, or offers a redownload when its file is gone. Any state other
	 * than complete does nothing.
	 */
	private void openOrRedownload(final TaskItem taskItem) {
		final FileDownloadTask task = taskItem.getTask();
		if (task == null) {
			return;
		}
		final long taskId = task.getTaskId();
		SimpleFile simpleFile = task.getSimpleFile();
		int state = downloadManager.getTaskState(taskId);
		// Only STATE_COMPLETE is accepted here, not STATE_NONE as in openListener.
		if (state == AbsDownloadManager.STATE_COMPLETE) {
			String path = simpleFile.getFileSavePath();
			Logger.getInstance().debug("应用 " + path);
			// This reads the same save path as path above, so both hold the same value.
			String fullPath = task.getSimpleFile().getFileSavePath();
			if (TextUtils.isEmpty(fullPath) || !new File(fullPath).exists()) {
				WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity());
				builder.setTitle(R.string.global_dialog_title);
				builder.setMessage(R.string.download_tip_file_deleted);
				builder.setPositiveButton(R.string.global_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downloadManager.redownload(taskId);
								removeItem(taskItem);
							}
						});
				builder.setNegativeButton(R.string.global_cancel, null);
				builder.show();
				return;
			}
			RingStoreService ringService = ServiceLocator.getModule("ringStore",
					RingStoreService.class);
			// Uses the single-argument applyRing, whereas openListener passes the activity as
			// well.
			ringService.applyRing(simpleFile);
		}
	}

	/**
	 * A row whose file is already missing is removed, with its task, without asking. Otherwise a
	 * non-cancelable dialog naming the file confirms the delete.
	 */
	private void deleteItem(int position, final TaskItem taskItem) {
		final FileDownloadTask task = taskItem.getTask();
		if (task == null) {
			return;
		}
		final String path = task.getSimpleFile().getFileSavePath();
		if (TextUtils.isEmpty(path) || !new File(path).exists()) {
			downloadManager.removeTask(task.getTaskId());
			removeItem(taskItem);
			return;
		}
		View dialogView = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_delete, null);
		final WpCheckBox deleteFileCheck = (WpCheckBox) dialogView
				.findViewById(R.id.check_delete_file);
		WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity());
		builder.setTitle(R.string.global_dialog_title);
		builder.setCancelable(false);
		builder.setMessage(getActivity().getString(
				R.string.download_confirm_delete, task.getSimpleFile()
						.getName()));
		builder.setView(dialogView);
		builder.setPositiveButton(R.string.global_delete,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The file is deleted only when the box is checked and the file still
						// exists. The theme and wallpaper cleanup follows only a successful
						// delete.
						if (deleteFileCheck.isChecked()
								&& !TextUtils.isEmpty(path)
								&& new File(path).exists()
								&& new File(path).delete()) {
							ThemeService themeService = ServiceLocator.getModule(
									"themes", ThemeService.class);
							WallpaperNavigator wallpaperService = ServiceLocator
									.getModule("wallpaper",
											WallpaperNavigator.class);
							if (themeService != null) {
								themeService.deleteAll(getActivity());
							}
							if (wallpaperService != null) {
								wallpaperService.clearAll(getActivity());
							}
						}
						// Both the task and the row are removed even when the file is kept on
						// disk.
						downloadManager.removeTask(task.getTaskId());
						removeItem(taskItem);
					}
				});
		builder.setNegativeButton(R.string.global_cancel, null);
		builder.show();
	}

	/**
	 * Finds the row by task id, removes it from the adapter and from itemsByType, then redraws.
	 * Nothing is redrawn when no row has that id.
	 */
	public void removeItem(TaskItem taskItem) {
		if (downloadAdapter.items == null) {
			return;
		}
		boolean removed = false;
		for (TaskItem item : downloadAdapter.items) {
			FileDownloadTask task = item.getTask();
			// The id of the row being removed is compared with each row's task. Group rows have no
			// task and fall to the else branch.
			if (task != null && task.getTaskId() == taskItem.getTask().getTaskId()) {
				downloadAdapter.items.remove(item);
				removeFromTypeList(taskItem);
				removed = true;
				break;
			} else {
				// group header of the same type: one child fewer
				if (task == null) {
					int type = item.getType();
					if (type == taskItem.getType()) {
						int count = item.getCount() - 1;
						item.setCount(count);
						if (count == 0) {
							removeTypeEntry(item);
						}
					}
				}
			}
		}
		if (removed) {
			downloadAdapter.notifyDataSetChanged();
			refreshEmptyView();
		}
	}

	/**
	 * Removes only the first entry with the same task id from its type's list. A type with no list
	 * is ignored.
	 */
	private void removeFromTypeList(TaskItem taskItem) {
		CopyOnWriteArrayList<TaskItem> items = itemsByType.get(taskItem.getType());
		if (items != null) {
			for (TaskItem item : items) {
				if (item.getTask().getTaskId() == taskItem.getTask().getTaskId()) {
					items.remove(item);
					break;
				}
			}
		}
	}

	/**
	 * allItems holds only group rows, so this drops the single group for that type.
	 */
	private void removeTypeEntry(TaskItem taskItem) {
		for (TaskItem item : allItems) {
			if (item.getType() == taskItem.getType()) {
				allItems.remove(item);
				break;
			}
		}
	}

	/**
	 * Ignores a task that already has a row or that the type filter rejects. Otherwise it bumps
	 * the matching group's count (2 becomes 3) or adds a group with count 1, and marks the group
	 * selected.
	 */
	private void onTaskFinished(long taskId) {
		// A task that already has a row is skipped, so repeated completion callbacks add nothing.
		for (TaskItem taskItem : downloadAdapter.items) {
			if (taskItem.getTask() != null && taskItem.getTask().getTaskId() == taskId) {
				return;
			}
		}
		final FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
		// The filter is checked against the task's sub-type, while grouping below uses
		// SimpleFile.getType().
		if (task == null || !DownloadFilters.create(typeFilter).accepts(task.getSubType())) {
			return;
		}
		int type = task.getSimpleFile().getType();
		int count = 0;
		boolean selected = false;
		boolean found = false;
		for (TaskItem item : allItems) {
			if (item.getType() != type) {
				continue;
			}
			count = item.getCount();
			// Pre-increment, so the stored count is one higher. The old selected flag is kept in
			// selected before the group is forced open.
			item.setCount(++count);
			selected = item.isSelected();
			item.setSelected(true);
			found = true;
			break;
		}
		if (!found) {
			TaskItem newItem = new TaskItem(TaskItem.TYPE_GROUP, type, 1);
			newItem.setSelected(true);
			allItems.add(newItem);
		}
		downloadAdapter.notifyDataSetChanged();
		TaskItem finishedItem = new TaskItem(TaskItem.TYPE_TASK, type, task);
		CopyOnWriteArrayList<TaskItem> items = itemsByType.get(type);
		if (items == null) {
			items = new CopyOnWriteArrayList<TaskItem>();
			itemsByType.put(type, items);
		}
		// drop an older download of the same file, show the rest if the group was collapsed
		for (TaskItem item : items) {
			if (item.getTask().getSimpleFile().getSubId() == task.getSimpleFile().getSubId()) {
				items.remove(item);
				downloadAdapter.remove(item);
				for (TaskItem group : allItems) {
					if (group.getType() == type) {
						group.setCount(group.getCount() - 1);
						break;
					}
				}
			} else if (!selected) {
				downloadAdapter.add(item);
			}
		}
		// The new task goes first in its type list and is appended to the adapter.
		items.add(0, finishedItem);
		downloadAdapter.add(finishedItem);
	}

	/**
	 * Callbacks from downloadManager while this view is registered. Only onComplete changes the
	 * data, onRemove refreshes the empty view, and the rest just redraw the list.
	 */
	private AbsDownloadManager.DownloadUIHandler downloadUIHandler = new AbsDownloadManager.DownloadUIHandler() {

		@Override
		public void onAdd(long taskId) {
		}

		@Override
		public void onWait(long taskId) {
		}

		@Override
		public void onRemove(long taskId) {
			refreshEmptyView();
		}

		@Override
		public void onComplete(long taskId) {
			// The row is merged first, so the empty check that follows sees it.
			onTaskFinished(taskId);
			refreshEmptyView();
		}

		@Override
		public void onPrepare(long taskId) {
			downloadAdapter.notifyDataSetChanged();
		}

		@Override
		public void onStart(long taskId, long downloaded, long total) {
			downloadAdapter.notifyDataSetChanged();
		}

		@Override
		public void onError(long taskId, int state) {
			downloadAdapter.notifyDataSetChanged();
		}

		@Override
		public void onCancel(long taskId) {
			downloadAdapter.notifyDataSetChanged();
		}

		@Override
		public void onProgress(long taskId, long downloaded, long total) {
			downloadAdapter.notifyDataSetChanged();
		}
	};
}
