/*
 * Shows the signed-in user's task list and sends each task's button to the matching theme,
 * wallpaper or launcher-settings screen. Each onResume asks the user-center API for the tasks, and
 * the reply arrives in onLineResult or onLineError. A good reply is sorted, copied into the tasks
 * list that the adapter also holds, and drives both the tip text and a full list refresh. A
 * loading dialog is shown from onCreate and hidden when either callback for that request arrives.
 * A TaskDoneEvent received through Otto closes the screen.
 */
package com.lansavik.module.usercenter.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.TaskItem;
import com.lansavik.modules.usercenter.event.TaskDoneEvent;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.wallpaper.WallpaperNavigator;
import com.lansavik.inject.core.ServiceLocator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Deprecated
public class TodayTaskActivity extends AbsUserCenterActivity {

    private TextView tipView;
    private WpProgressDialog loadingDialog;
    /**
     * This same list object is given to TaskAdapter, so rows change only by editing it in place
     * (clear and addAll) and then notifying the adapter, never by assigning a new list.
     */
    private List<TaskItem> tasks = new ArrayList<TaskItem>();
    private ConfigService configService;
    private ThemeService themeService;
    private WallpaperNavigator wallpaperService;
    private TaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.uc_task));
        showLoading(getString(R.string.global_loading));
    }

    @Subscribe
    public void onTaskDone(TaskDoneEvent event){
        // Any posted TaskDoneEvent that reaches this subscriber closes the screen, whichever task
        // was finished.
        finish();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        themeService = ServiceLocator.getModule("themes", ThemeService.class);
        configService = ServiceLocator.getModule("configure", ConfigService.class);
        wallpaperService = ServiceLocator.getModule("wallpaper", WallpaperNavigator.class);
        setContentView(R.layout.layout_today_task);
        // loadTasks only fills currentUser, which onResume needs before it can send the request,
        // while initViews builds the adapter that onLineResult later notifies.
        loadTasks();
        initViews();
    }

    @Override
    public void onLineResult(int taskId, int resultCode, HttpResponse2 resp) {

        switch (taskId) {
            // task list request
            case 66:
                hideLoading();
                // A failed response or null data hides the dialog and shows a toast.
                boolean success = ApiResponseUtils.isSuccess(resp);
                if (success) {
                    TaskListResult result = (TaskListResult) resp.getData();
                    if (result != null) {
                        // A null or empty list leaves the shown tasks and tip unchanged and shows
                        // no toast; only a failed response or null data shows the failure toast.
                        List<TaskItem> newTasks = result.tasks;
                        if (newTasks != null)
                            sortTasks(newTasks);
                        if (newTasks != null && newTasks.size() > 0) {
                            tasks.clear();
                            tasks.addAll(newTasks);
                            updateTipText();
                            // The adapter holds the same list, so this refresh shows the sorted
                            // tasks without a new adapter.
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToastRes(R.string.uc_load_tasks_failed);
                    }
                } else {
                    showToastRes(R.string.uc_load_tasks_failed);
                }
                break;
        }
    }

    @Override
    public void onLineError(int taskId, int statusCode, HttpResponse2 res, Throwable e) {

        switch (taskId) {
            // Any error on this request hides the dialog, so the spinner never stays up after a
            // failure.
            case 66:
                hideLoading();
                showToastRes(R.string.uc_load_tasks_failed);
                break;
        }
    }

    private void loadTasks() {

        // currentUser is loaded only when the current one is not valid; a valid one is kept as is.
        boolean success = isUserValid(currentUser);

        if (!success) {
            currentUser = loadCurrentUser();
        }
    }

    private void initViews() {

        tipView = (TextView) findView(R.id.tv_task_tip);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.task_list);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Over-scroll mode exists only from API level 9, so older devices keep the default glow
        // behaviour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new TaskAdapter(tasks);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With no user the request is skipped, so the loading dialog from onCreate stays up until
        // dismissed by hand, as it is cancelable.
        if (currentUser != null) {
            apiService.getUserCenterApi().loadUserTasks(currentUser.getUserId(), getLineTask());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    private void updateTipText() {
        tipView.setVisibility(View.VISIBLE);
        if (tipView == null && tasks == null)
            return;
        // Counts unfinished tasks to choose a tip: none left shows the complete tip, all left
        // shows the begin tip, and anything in between asks for more. For example, three tasks
        // with one unfinished give count 1, which is neither 0 nor 3, so the do-more tip is shown.
        int count = 0;
        for (TaskItem task : tasks) {
            if (!task.done) {
                count++;
            }
        }
        if (count == 0)
            tipView.setText(getString(R.string.uc_task_complete_tip));
        else if (count == tasks.size()) {
            tipView.setText(getString(R.string.uc_begin_task_tip));
        } else {
            tipView.setText(getString(R.string.uc_do_more));
        }
    }

    private void sortTasks(List<TaskItem> taskList) {

        // unfinished tasks go ahead of finished ones
        Collections.sort(taskList, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareTasks((TaskItem) lhs, (TaskItem) rhs);
            }

            public int compareTasks(final TaskItem lhs, final TaskItem rhs) {
                // Unfinished tasks sort first: a done left side returns 1 and moves behind the
                // unfinished right side.
                if (lhs.done != rhs.done) {
                    return lhs.done ? 1 : -1;
                }
                // Among unfinished tasks, one with a non-zero priority goes ahead of one with
                // zero; the priority size itself is not compared. For example, done, unfinished
                // with priority 0 and unfinished with priority 2 sort to priority 2, priority 0,
                // then done. Two done tasks always compare equal.
                if (!lhs.done && (lhs.priority != 0) != (rhs.priority != 0)) {
                    return lhs.priority != 0 ? -1 : 1;
                }
                return 0;
            }
        });
    }

    public void showLoading(String msg) {
        // The dialog is made once and reused, so repeated calls only change its message and show
        // it again.
        if (loadingDialog == null) {

            loadingDialog = new WpProgressDialog(this);
        }
        loadingDialog.setMessage(msg).showProgress().setCancelable(true);
        loadingDialog.show();
    }

    public void hideLoading() {
        // Returns quietly when showLoading never ran, so callbacks can hide it without checking.
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    class TaskAdapter extends RecyclerView.Adapter {

        private List<TaskItem> items;
        private LayoutInflater inflater = LayoutInflater.from(TodayTaskActivity.this);
        private Picasso imageLoader;


        class TaskViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView pointsView;
            TextView descView;


            public TaskViewHolder(View itemView) {
                super(itemView);

                iconView = (ImageView) itemView.findViewById(R.id.ib_task_icon);
                titleView = (TextView) itemView.findViewById(R.id.tv_task_title);
                pointsView = (TextView) itemView.findViewById(R.id.tv_task_points);
                descView = (TextView) itemView.findViewById(R.id.tv_task_des);
            }
        }

        TaskAdapter(List<TaskItem> items) {
            this.items = items;
            imageLoader = Picasso.with(TodayTaskActivity.this.hostActivity);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTaskHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTask((TaskViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items.size();

        }

        @Override
        public long getItemId(int position) {
            // The id is just the row index, so it follows the position, not the task, when the
            // list is re-sorted.
            return position;
        }

        public TaskViewHolder createTaskHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.item_today_task, parent, false);

            return new TaskViewHolder(view);
        }

        public void bindTask(TaskViewHolder holder, final int position) {

            final TaskItem model = items.get(position);
            if (model != null) {

                // A row is filled only when the loader and all four child views exist, which
                // guards against a row layout missing one of the ids.
                if (imageLoader != null && holder.iconView != null && holder.titleView != null && holder.pointsView != null && holder.descView != null) {

                    imageLoader.load(model.iconUrl).resize(iconSize, iconSize).into(holder.iconView);
                    holder.titleView.setText(model.title);
                    // Points are turned into a string before formatting, so the uc_coin_count
                    // resource receives text, not a number.
                    holder.pointsView.setText(getString(R.string.uc_coin_count, model.points + ""));
                    holder.descView.setText(model.description);
                    // The listener stays null for done tasks and for types not listed below, so
                    // those rows get no click action.
                    View.OnClickListener listener = null;
                    String desc = "";
                    if (model.done) {
                        desc = getString(R.string.uc_have_done);

                    } else if ("sharetheme".equals(model.type)) {

                        desc = getString(R.string.uc_share_now);
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openThemeApply();
                            }
                        };


                    } else if ("applytheme".equals(model.type)) {

                        desc = getString(R.string.uc_apply_now);
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openThemeApply();
                            }
                        };


                    } else if ("downtheme".equals(model.type)) {

                        desc = getString(R.string.uc_download_now);

                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openThemeDownload();
                            }
                        };


                    } else if ("downpicture".equals(model.type)) {

                        desc = getString(R.string.uc_download_now);
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openWallpaperDownload();
                            }
                        };


                    } else if ("applypicture".equals(model.type)) {
                        desc = getString(R.string.uc_apply_now);
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openWallpaperApply();
                            }
                        };

                    } else if ("setdefault".equals(model.type)) {
                        desc = getString(R.string.uc_set_now);
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openSetDefault();
                            }
                        };
                    }


                    if (model.done)
                        ;

                    // This runs on every bind, so passing null removes a listener left on a
                    // recycled row from an earlier task.
                    holder.itemView.setOnClickListener(listener);
                }
            }
        }
    }

    private void openThemeApply() {
        // Every navigation helper does nothing when its service could not be found in setupViews.
        if (themeService != null)
            themeService.openThemes(this, 0);
    }

    private void openThemeDownload() {
        if (themeService != null)
            themeService.openThemes(this, 1);
    }

    private void openWallpaperDownload() {
        if (wallpaperService != null)
            wallpaperService.openWallpapers(this, 122, 1);
    }

    private void openWallpaperApply() {
        if (wallpaperService != null)
            wallpaperService.openWallpapers(this, 122, 0);
    }

    private void openSetDefault() {
        if (configService != null) {
            // The set-default report is sent only when this app is already the default launcher;
            // the settings screen opens in either case.
            if (configService.isDefaultLauncher(this)) {
                UserCenterService userCenter = ServiceLocator.getModule("usercenter", UserCenterService.class);
                if (userCenter != null)
                    userCenter.reportDefaultSet(this);
            }
            startActivity(configService.getSettingsIntent(this, 0, 1));
        }
    }

}
