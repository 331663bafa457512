/*
 * Shows the file-download tasks that pass one subtype filter on two pages, running and finished,
 * and keeps an in-memory TaskLists in step with the shared download manager while the screen is
 * open. launch puts a filter code in the intent. onCreate injects the download module, builds the
 * filter from that code, registers the UI handler with the FileDownloadManager, adds both pages
 * with the same code in their arguments and fills TaskLists from the manager's current tasks.
 * Fragments read the lists through getTaskLists, and manager callbacks then move, append or drop
 * entries. onDestroy unregisters the handler.
 */
package com.lansavik.module.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.logging.util.LogUtil;
import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.appstore.R;
import com.lansavik.module.download.filter.DownloadFilter;
import com.lansavik.module.download.filter.DownloadFilters;
import com.lansavik.modules.download.DownloadModule;

import java.util.ArrayList;
import java.util.List;

import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.AbsDownloadManager.Task;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;

public class DownloadManagerActivity extends BaseWpPagerActivity {

    /**
     * Filled by ServiceLocator.inject in onCreate; if it is still null there, the activity
     * finishes before the filter, the manager or the lists are set up.
     */
    @Bind(name = "download")
    private DownloadModule downloadModule;

    private FileDownloadManager downloadManager;
    private DownloadFilter filter;

    /**
     * Replaced with a fresh instance by each loadTasks call; it stays null if onCreate exits
     * early, so getTaskLists can return null then.
     */
    private TaskLists taskLists;

    public static void launch(Context context, int typeFilterCode) {
        Intent intent = new Intent(context, DownloadManagerActivity.class);
        // A context that is not an activity has no task to start into, so NEW_TASK is needed;
        // CLEAR_TOP makes an existing instance of this screen come forward instead of another
        // being stacked on it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("type_filter_code", typeFilterCode);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceLocator.inject(this);
        if (downloadModule == null) {
            LogUtil.print(new String[]{"download module not found"});
            finish();
            return;
        }
        // A missing extra defaults to 0, which goes to DownloadFilters.create like any other code.
        int filterCode = getIntent().getIntExtra("type_filter_code", 0);
        try {
            // A RuntimeException from create is logged and closes the activity, so filter is never
            // null once onCreate gets past this block.
            filter = DownloadFilters.create(filterCode);
        } catch (RuntimeException e) {
            LogUtil.print(new String[]{e.getMessage()});
            finish();
            return;
        }
        downloadManager = downloadModule.getManager();
        // The same handler object must be passed to unregistUIHandler in onDestroy; its callbacks
        // read both taskLists and filter.
        downloadManager.registUIHandler(uiHandler);
        setTitle(R.string.download_module_name);
        Bundle bundle = new Bundle();
        bundle.putInt("type_filter_code", filterCode);
        // Both pages get the same filter code in their argument bundles, so they filter the same
        // way this activity does.
        addPage(R.string.download_fragment_downloading, new DownloadingFragment(), bundle);
        addPage(R.string.download_fragment_history, new DownloadedFragment(), bundle);
        loadTasks();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (downloadManager != null) {
            downloadManager.unregistUIHandler(uiHandler);
        }
    }

    public TaskLists getTaskLists() {
        return taskLists;
    }

    // Sorts the manager's tasks that pass the filter into finished and running lists.
    private void loadTasks() {
        taskLists = new TaskLists();
        List<Task> tasks = downloadManager.getTasks();
        if (tasks != null) {
            for (Task task : tasks) {
                long taskId = task.getTaskId();
                // Each task from the manager is cast to FileDownloadTask, and its subtype is
                // checked before the state is looked up, so rejected tasks cost no state query.
                int subType = ((FileDownloadTask) task).getSubType();
                if (!filter.accepts(subType)) continue;
                int taskState = downloadManager.getTaskState(taskId);
                // State 3 sends a task to the finished list; any other state, -1 included, goes to
                // the running list, because both inner branches add to it.
                if (taskState == 3) {
                    taskLists.addFinished((FileDownloadTask) task);
                } else {
                    if (taskState == -1) {
                        taskLists.addRunning((FileDownloadTask) task);
                    } else {
                        taskLists.addRunning((FileDownloadTask) task);
                    }
                }
            }
        }
    }

    /**
     * Keeps taskLists in step with manager events. onAdd appends tasks the filter accepts, while
     * onWait and onPrepare also append only when the id is not already in the running list.
     */
    private AbsDownloadManager.DownloadUIHandler uiHandler = new AbsDownloadManager.DownloadUIHandler() {
        @Override
        public void onStart(long taskId, long currentPos, long total) {
        }

        @Override
        public void onProgress(long taskId, long currentPos, long total) {
        }

        @Override
        public void onAdd(long taskId) {
            // A task the manager no longer knows comes back null and is ignored.
            FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
            if (task != null && filter.accepts(task.getSubType())) {
                taskLists.addRunningTask(task);
            }
        }

        @Override
        public void onWait(long taskId) {
            addTaskIfMissing(taskId);
        }

        @Override
        public void onPrepare(long taskId) {
            addTaskIfMissing(taskId);
        }

        @Override
        public void onComplete(long taskId) {
            // Only an entry already in the running list moves; a completed id that was never
            // tracked, such as one the filter rejected, changes neither list.
            taskLists.markFinished(taskId);
        }

        @Override
        public void onCancel(long taskId) {
        }

        @Override
        public void onError(long taskId, int errorCode) {
        }

        @Override
        public void onRemove(long taskId) {
            // Removes at most one entry and checks the finished list before the running one.
            taskLists.removeTask(taskId);
        }
    };

    /**
     * Returns false if a running entry already has this id, or if the manager has no task for it
     * or the filter rejects its subtype; otherwise appends the task and returns true.
     */
    private boolean addTaskIfMissing(long taskId) {
        List<FileDownloadTask> list = taskLists.getRunningTasks();
        // Linear scan by id over the live running list; N holds the size taken before the loop.
        for (int i = 0, N = list.size(); i < N; i++) {
            FileDownloadTask entry = list.get(i);
            if (taskId == entry.getTaskId()) return false;
        }
        FileDownloadTask task = (FileDownloadTask) downloadManager.getTask(taskId);
        if (task == null || !filter.accepts(task.getSubType())) return false;
        taskLists.addRunning(task);
        return true;
    }

    /**
     * Holds two plain ArrayLists that the getters return directly, so callers see and can change
     * the live lists; there is no locking.
     */
    public static class TaskLists {
        private List<FileDownloadTask> runningTasks;
        private List<FileDownloadTask> finishedTasks;

        public TaskLists() {
            runningTasks = new ArrayList<>();
            finishedTasks = new ArrayList<>();
        }

        public void addFinished(FileDownloadTask task) {
            finishedTasks.add(task);
        }

        public void addRunning(FileDownloadTask task) {
            runningTasks.add(task);
        }

        public List<FileDownloadTask> getRunningTasks() {
            return runningTasks;
        }

        public List<FileDownloadTask> getFinishedTasks() {
            return finishedTasks;
        }

        /**
         * Example: with running [7, 9] and finished [], markFinished(9) leaves running [7] and
         * finished [9]; an unknown id changes nothing. The match is removed after the loop so the
         * list is not altered during iteration.
         */
        public void markFinished(long taskId) {
            FileDownloadTask running = null;
            for (FileDownloadTask entry : runningTasks) {
                if (entry.getTaskId() == taskId) {
                    running = entry;
                    break;
                }
            }
            if (running != null) {
                runningTasks.remove(running);
                finishedTasks.add(running);
            }
        }

        public void addRunningTask(FileDownloadTask task) {
            runningTasks.add(task);
        }

        /**
         * Returning right after each remove stops the for-each from advancing over the list it
         * just changed, which on an ArrayList would throw ConcurrentModificationException.
         */
        public void removeTask(long taskId) {
            for (FileDownloadTask finished : finishedTasks) {
                if (finished.getTaskId() == taskId) {
                    finishedTasks.remove(finished);
                    return;
                }
            }
            for (FileDownloadTask running : runningTasks) {
                if (running.getTaskId() == taskId) {
                    runningTasks.remove(running);
                    return;
                }
            }
        }
    }
}
