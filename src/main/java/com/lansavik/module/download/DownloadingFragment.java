/*
 * Shows the downloads that are still running, grouped by file type into rows that expand to show
 * each type's tasks. requestData reads the running tasks from the hosting DownloadManagerActivity
 * and builds two shared structures: taskGroups, with one counted row per type, and tasksByType,
 * with the child rows for each type. It hands the groups to TaskAdapter, opens the group matching
 * the type filter, and then registers downloadUiHandler with the download manager. From then on,
 * manager callbacks keep those structures and the adapter's items in step: they add rows on add or
 * prepare, drop rows on completion, and redraw on progress. The handler is unregistered in
 * onDestroyView.
 */
package com.lansavik.module.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.wp8.WpColorTextView;
import com.lansavik.baseui.view.wp8.WpDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.download.adapter.TaskAdapter;
import com.lansavik.module.download.adapter.TaskItem;
import com.lansavik.module.download.filter.DownloadFilters;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.wallpaper.WallpaperNavigator;
import com.lansavik.modules.wallpaper.model.PaperInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import z.hol.model.SimpleFile;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

/**
 * 用于下载管理的正在下载组
 * <p/>
 */
public class DownloadingFragment extends BaseListFragment {

    /**
     * Task lists taken from the hosting DownloadManagerActivity in requestData; it stays null when
     * the fragment sits in any other activity.
     */
    private DownloadManagerActivity.TaskLists downloadSource;
    /**
     * One TYPE_GROUP row per file type, in ascending type order as built by requestData; each
     * row's count is the number of running tasks of that type.
     */
    private CopyOnWriteArrayList<TaskItem> taskGroups;
    /**
     * Child TYPE_TASK rows keyed by file type; these lists are what expandGroup and collapseGroup
     * receive, so they must stay in step with the group counts.
     */
    private SparseArrayCompat<CopyOnWriteArrayList<TaskItem>> tasksByType;
    public FileDownloadManager downloadManager;
    private TaskAdapter taskAdapter;
    /**
     * Type code from the "type_filter_code" argument, or 0 when there are no arguments; it picks
     * the group opened at load and is passed to DownloadFilters when addTask checks a new task.
     */
    private int typeFilter;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_download;
    }

    /**
     * Filled by ServiceLocator.inject in onRestoreData and may stay null; the empty view's button
     * checks for that.
     */
    @Bind("launcher")
    private LauncherBridge launcherService;

    @Bind("configure")
    private ConfigService configService;

    /**
     * The order matters: injection and the type filter come first, and the adapter must be set on
     * the RecyclerView before requestData, because requestData calls setItems and expandGroup on
     * it.
     */
    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        ServiceLocator.inject(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            typeFilter = bundle.getInt("type_filter_code");
        }
        // Pull-to-refresh is disabled because the list is fed by download manager callbacks, not
        // by user pulls.
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        downloadManager = FileDownloadManager.getInstance(getActivity());
        // emptyView is only looked up here, and updateEmptyView dereferences it, so this lookup
        // has to happen before any data arrives.
        if (ListUtils.isEmpty(taskAdapter)) {
            emptyView = ViewFinder.findView(getActivity(), R.id.empty);
            WpColorTextView lucky = ViewFinder.findView(emptyView, R.id.lucky);
            lucky.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != launcherService) {
                        launcherService.launch(getActivity());
                    } else {
                        showToast("试试手气功能在十万火急开发中");
                    }
                }
            });
        }

        RecyclerView recyclerView = pullToRefresh.getRefreshableView();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getWpActivity());
        recyclerView.setLayoutManager(layoutManager);
        taskAdapter = new TaskAdapter(getWpActivity(), new ArrayList<TaskItem>());
        // Detaches the base class's touchListener; row interactions go through the four adapter
        // listeners set below instead.
        recyclerView.removeOnItemTouchListener(touchListener);
        taskAdapter.setGroupClickListener(groupClickListener);
        taskAdapter.setItemLongClickListener(itemLongClickListener);
        taskAdapter.setOpenFileListener(openFileListener);
        taskAdapter.setTaskActionListener(taskActionListener);
        recyclerView.setAdapter(taskAdapter);
        // Builds the grouped list at once and registers for manager callbacks.
        requestData(true);
    }

    @Override
    protected void initData() {
        super.initData();
        setMenuEnabled(true);
        setNetworkReady(true);
    }

    /**
     * Reuses the shared download menu but retitles the cancel item to clear running downloads.
     */
    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_download, menu);
        menu.findItem(R.id.menu_download_cancel).setTitle(getString(R.string.download_menu_clear_downloading));
        super.prepareMenu(menu, inflater);
    }

    /**
     * Returns true for items handled here; the settings item falls through to the base class when
     * no ConfigService was injected.
     */
    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_download_cancel) {
            clearAll();
        } else if (id == R.id.menu_download_setting && null != configService) {
            configService.openSettings(getWpActivity());
        } else {
            return super.onWpMenuActionSelected(item);
        }
        return true;
    }

    /**
     * Unregisters so manager callbacks stop updating this fragment's adapter and views once its
     * view is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        downloadManager.unregistUIHandler(downloadUiHandler);
    }

    /**
     * Treats position as an index into taskGroups, ignores positions out of range, flips the
     * group's selected flag and expands or collapses that type's child list to match.
     */
    private OnItemClickListener groupClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (position < 0 || position >= taskGroups.size())
                return;
            TaskItem group = taskGroups.get(position);
            group.setSelected(!group.isSelected());
            int type = group.getType();
            CopyOnWriteArrayList<TaskItem> childs = tasksByType.get(type);
            if (group.isSelected()) {
                taskAdapter.expandGroup(position, childs);
            } else {
                taskAdapter.collapseGroup(position, childs);
            }
        }
    };

    /**
     * Does nothing, and registers no handler, unless the activity is a DownloadManagerActivity;
     * otherwise it rebuilds taskGroups and tasksByType from scratch on every call.
     */
    @Override
    protected void requestData(boolean refresh) {
        FragmentActivity temp = getActivity();
        if (temp instanceof DownloadManagerActivity) {
            downloadSource = ((DownloadManagerActivity) temp).getTaskLists();
            taskGroups = new CopyOnWriteArrayList<TaskItem>();
            tasksByType = new SparseArrayCompat<CopyOnWriteArrayList<TaskItem>>();
            List<FileDownloadTask> list = downloadSource.getRunningTasks();
            SparseIntArray sparseIntArray = new SparseIntArray();
            for (FileDownloadTask task : list) {
                int type = task.getSimpleFile().getType();
                TaskItem item = new TaskItem(TaskItem.TYPE_TASK, type, task);
                CopyOnWriteArrayList<TaskItem> childs = tasksByType.get(type);
                if (null != childs) {
                    childs.add(item);
                } else {
                    childs = new CopyOnWriteArrayList<TaskItem>();
                    childs.add(item);
                    tasksByType.put(type, childs);
                }
                // SparseIntArray.get returns 0 for a missing key, so a new type is seeded and then
                // incremented; three tasks of type 121 and one of 122 give counts {121:3, 122:1}.
                if (sparseIntArray.get(type) == 0) {
                    sparseIntArray.put(type, 0);
                }
                sparseIntArray.put(type, sparseIntArray.get(type) + 1);
            }
            int mDefaultSelector = -1;
            CopyOnWriteArrayList<TaskItem> temps = null;
            // keyAt walks the keys in ascending order, so groups appear sorted by type, with
            // counts from valueAt.
            for (int i = 0; i < sparseIntArray.size(); i++) {
                TaskItem groupItem = new TaskItem(TaskItem.TYPE_GROUP, sparseIntArray.keyAt(i), sparseIntArray.valueAt(i));
                // Remembers the index and children of the group whose type equals typeFilter; with
                // no match, mDefaultSelector stays -1 and nothing is expanded.
                if (typeFilter == sparseIntArray.keyAt(i)) {
                    groupItem.setSelected(true);
                    temps = tasksByType.get(sparseIntArray.keyAt(i));
                    mDefaultSelector = i;
                }
                taskGroups.add(groupItem);
            }
            loadingState.stopLoading();
            pullToRefresh.onRefreshComplete();
            // Items are set before expansion so that mDefaultSelector refers to the new group
            // list.
            updateList(taskGroups, true);
            if (mDefaultSelector >= 0 && mDefaultSelector < taskGroups.size()) {
                if (temps != null) {
                    taskAdapter.expandGroup(mDefaultSelector, temps);
                }
            }
            // Registers only after the lists exist, since the callbacks read taskGroups and
            // tasksByType.
            downloadManager.registUIHandler(downloadUiHandler);
        }
    }

    /***
     * 更新组列表
     *
     * @param groups 需要显示的item列表
     * @param clear  未使用
     */
    private void updateList(List<TaskItem> groups, boolean clear) {
        // clear is ignored; the adapter is simply given the new group list.
        taskAdapter.setItems(groups);
        updateEmptyView();
    }

    private View emptyView;

    /**
     * INVISIBLE rather than GONE keeps the empty view's layout space while the list has rows.
     */
    public void updateEmptyView() {
        if (ListUtils.isEmpty(taskAdapter)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Cancels every task in the manager, then removes each running task by id, working from a copy
     * of the running list. The adapter and local lists are cleared even when the manager or source
     * is missing.
     */
    public void clearAll() {
        if (null != downloadSource && null != downloadManager) {
            downloadManager.cancelAllTask();
            List<FileDownloadTask> temp = new ArrayList<FileDownloadTask>(downloadSource.getRunningTasks());
            if (!temp.isEmpty()) {
                int size = temp.size();
                for (int i = 0; i < size; i++) {
                    FileDownloadTask _tmp = temp.get(i);
                    if (_tmp != null) {
                        downloadManager.removeTask(_tmp.getTaskId());
                    }
                }
            }
        }
        taskAdapter.clear();
        taskGroups.clear();
        tasksByType.clear();
    }

    /**
     * Only task rows have a task, so a long press on a group row shows nothing. The dialog can't
     * be dismissed by back, and confirming removes the task from the adapter's manager before
     * removeTask drops the local rows.
     */
    private void showDeleteDialog(final int pos, final TaskItem item) {
        final FileDownloadTask task = item.getTask();
        if (task != null) {
            WpDialog.WpDialogBuilder builder = new WpDialog.WpDialogBuilder(getActivity());
            builder.setTitle(R.string.global_dialog_title);
            builder.setCancelable(false);
            builder.setMessage(getActivity().getString(R.string.download_confirm_delete, task.getSimpleFile().getName()));
            builder.setPositiveButton(R.string.global_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    taskAdapter.downloadManager.removeTask(task.getTaskId());
                    removeTask(item);
                }
            });
            builder.setNegativeButton(R.string.global_cancel, null);
            builder.show();
        }
    }

    /**
     * Walks the adapter rows until it finds the row with the same task id, removes it and its
     * tasksByType entry, and stops. Group rows of the same type passed before that point lose one
     * from their count and are removed at zero; the adapter is redrawn only when a task row was
     * found.
     */
    public void removeTask(final TaskItem item) {
        boolean posChanged = false;
        if (taskAdapter.items != null) {
            for (TaskItem _tmp : taskAdapter.items) {
                FileDownloadTask task = _tmp.getTask();
                if (task != null) {
                    if (task.getTaskId() == item.getTask().getTaskId()) {
                        taskAdapter.items.remove(_tmp);
                        posChanged = true;
                        //remove from local storage
                        removeFromTypeList(item);
                        break;
                    }
                } else {
                    if (_tmp.getType() == item.getType()) {
                        _tmp.setCount(_tmp.getCount() - 1);
                        if (_tmp.getCount() == 0) {
                            taskAdapter.items.remove(_tmp);
                            removeGroup(item);
                        }
                    }
                }
            }
            if (posChanged) {
                taskAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Expects a child list to exist for the item's type, and removes the first entry with a
     * matching task id; removal inside the loop works because CopyOnWriteArrayList iterates over a
     * snapshot.
     */
    private void removeFromTypeList(TaskItem item) {
        CopyOnWriteArrayList<TaskItem> subs = tasksByType.get(item.getType());
        for (TaskItem s : subs) {
            if (s.getTask().getTaskId() == item.getTask().getTaskId()) {
                subs.remove(s);
                break;
            }
        }

    }

    /**
     * Removes the first group row of the item's type from taskGroups only; removing it from the
     * adapter's items is left to the caller.
     */
    private void removeGroup(TaskItem item) {
        for (TaskItem _tmp : taskGroups) {
            if (_tmp.getType() == item.getType()) {
                taskGroups.remove(_tmp);
                break;
            }
        }
    }

    private void addTask(long taskId) {
        // addTask is called from both onAdd and onPrepare. The labeled break skips a task that
        // already has a row, so no duplicate is added, and one the manager no longer has or the
        // type filter rejects.
        findTask:
        {
            for (TaskItem _tmp : taskAdapter.items) {
                FileDownloadTask task = _tmp.getTask();
                if (task != null && task.getTaskId() == taskId) {
                    break findTask;
                }
            }
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
            if (task == null || !DownloadFilters.create(typeFilter).accepts(task.getSubType())) {
                break findTask;
            }
            // An existing group of this type just gains one in its count; otherwise a new group
            // starts at count 1, already selected, with a fresh child list.
            int type = task.getSimpleFile().getType();
            boolean found = false;
            for (TaskItem _tmp : taskGroups) {
                if (_tmp.getType() == type) {
                    found = true;
                    _tmp.setCount(_tmp.getCount() + 1);
                    break;
                }
            }
            if (!found) {
                //group
                TaskItem newGroup = new TaskItem(TaskItem.TYPE_GROUP, type, 1);
                newGroup.setSelected(true);
                taskGroups.add(newGroup);
                // Redraws after the group is appended so the new group row shows before its child
                // is added.
                taskAdapter.notifyDataSetChanged();

                //task
                TaskItem newTask = new TaskItem(TaskItem.TYPE_TASK, type, task);
                CopyOnWriteArrayList<TaskItem> childs = new CopyOnWriteArrayList<TaskItem>();
                childs.add(newTask);
                tasksByType.put(type, childs);
                taskAdapter.addItem(newTask);
            } else {
                TaskItem newTask = new TaskItem(TaskItem.TYPE_TASK, type, task);
                CopyOnWriteArrayList<TaskItem> childs = tasksByType.get(type);
                childs.add(newTask);
                taskAdapter.addItem(newTask);
            }
        }
    }

    /**
     * State code 2 makes the button start the task; any other state cancels it. Group rows have no
     * task and are ignored.
     */
    private OnItemClickListener taskActionListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View parent, int pos) {
            TaskItem item = taskAdapter.items.get(pos);
            FileDownloadTask task = item.getTask();
            if (task != null) {
                long id = task.getTaskId();
                int taskState = taskAdapter.downloadManager.getTaskState(id);
                if (taskState == 2) {
                    taskAdapter.downloadManager.startTask(id);
                } else {
                    taskAdapter.downloadManager.cancelTask(id);
                }
            }
        }
    };

    /**
     * A null row is skipped; any other row goes to showDeleteDialog, which acts only on task rows.
     */
    private OnItemClickListener itemLongClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int pos) {
            TaskItem item = taskAdapter.items.get(pos);
            if (item != null) {
                showDeleteDialog(pos, item);
            }
        }
    };

    /**
     * Type 121 opens through the themes module and type 122 through the wallpaper module; other
     * types, or a module that isn't registered, do nothing. setFlags replaces any flags the
     * module's intent already carried with FLAG_ACTIVITY_CLEAR_TOP.
     */
    private OnItemClickListener openFileListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View parent, int pos) {
            TaskItem item = taskAdapter.items.get(pos);
            SimpleFile simpeFile = item.getTask().getSimpleFile();
            if (simpeFile.getType() == 121) {
                ThemeService themeService = ServiceLocator.getModule("themes", ThemeService.class);
                if (themeService != null) {
                    ThemeEntry themeEntry = new ThemeEntry(simpeFile);
                    Intent i = themeService.createIntent(getActivity(), themeEntry);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(i);
                }
            } else if (simpeFile.getType() == 122) {
                WallpaperNavigator wallpaperNavigator = ServiceLocator.getModule("wallpaper", WallpaperNavigator.class);
                if (wallpaperNavigator != null) {
                    PaperInfo paperInfo = new PaperInfo(simpeFile);
                    Intent i = wallpaperNavigator.createIntent(getActivity(), paperInfo);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(i);
                }
            }
        }
    };

    /**
     * Callbacks from the download manager. onAdd and onPrepare both insert rows through addTask,
     * onComplete removes them, onWait only logs, onRemove only refreshes the empty view, and the
     * rest just redraw the list.
     */
    private AbsDownloadManager.DownloadUIHandler downloadUiHandler = new AbsDownloadManager.DownloadUIHandler() {
        @Override
        public void onAdd(long taskId) {
            Logger.getInstance().log("download add");
            addTask(taskId);
            updateEmptyView();
        }

        @Override
        public void onWait(long taskId) {
            Logger.getInstance().log("download onWait");
        }

        @Override
        public void onComplete(long taskId) {
            Logger.getInstance().log("download complete");
            // If the manager no longer returns the task, nothing changes.
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
            if (task != null) {
                int type = task.getSimpleFile().getType();
                CopyOnWriteArrayList<TaskItem> dataset = tasksByType.get(type);
                if (dataset != null) {
                    // Does not stop at the first match, so every child with this id is removed
                    // from both the type list and the adapter; removing while iterating is allowed
                    // on a CopyOnWriteArrayList.
                    for (TaskItem t : dataset) {
                        if (t.getTask().getTaskId() == taskId) {
                            dataset.remove(t);
                            taskAdapter.removeTask(taskId);
                        }
                    }
                }
                if (taskGroups != null) {
                    for (TaskItem _tmp : taskGroups) {
                        if (_tmp.getType() == type) {
                            // The matching group loses one from its count, and at zero it is
                            // dropped from taskGroups and the adapter; a group at count 1 is
                            // removed.
                            _tmp.setCount(_tmp.getCount() - 1);
                            if (_tmp.getCount() == 0) {
                                taskGroups.remove(_tmp);
                                taskAdapter.removeGroup(type);
                            }
                            break;
                        }
                    }
                }
                updateEmptyView();
            }
        }

        @Override
        public void onError(long taskId, int errorCode) {
            // Redraws so the task row can show its new state.
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPrepare(long taskId) {
            Logger.getInstance().log("download onPrepare");
            addTask(taskId);
            updateEmptyView();
        }

        @Override
        public void onStart(long taskId, long total, long current) {
            Logger.getInstance().log("download onStart");
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onCancel(long taskId) {
            taskAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRemove(long taskId) {
            updateEmptyView();
        }

        @Override
        public void onProgress(long taskId, long curLen, long allLen) {
            taskAdapter.notifyDataSetChanged();
        }
    };

}
