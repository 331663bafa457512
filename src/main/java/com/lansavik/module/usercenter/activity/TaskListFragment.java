/*
 * Shows the list of tasks the user has not completed yet and opens the matching screen when one is
 * tapped. On each resume it fetches tasks and flattens the response data. It keeps only items
 * whose completed flag is false and collects them into a list for the main thread. The loading
 * view is shown while this runs. Pausing cancels the fetch. setupList installs a fresh adapter and
 * divider, and TaskAdapter binds the icon, title, points and description for each row.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.app.BaseFragment;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.DividerItemDecoration;
import com.lansavik.baseui.view.theme.DividerStyle;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.usercenter.R;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.configure.ConfigService;
import com.lansavik.modules.themes.ThemeService;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.TaskItem;
import com.lansavik.modules.wallpaper.WallpaperNavigator;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class TaskListFragment extends BaseFragment {


    private SimpleViewWithLoadingState loadingView;
    private RecyclerView recyclerView;
    /**
     * Holds the fetch started in onResume so onPause can cancel it; a new one is started on every
     * resume.
     */
    private Subscription taskSubscription;
    /**
     * Kept so the previous divider can be removed before a new one is added.
     */
    private DividerItemDecoration dividerDecoration;
    @Bind("themes")
    private ThemeService themeService;
    @Bind("configure")
    private ConfigService configService;
    @Bind("wallpaper")
    private WallpaperNavigator wallpaperService;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_loading_recycler;
    }

    @Override
    protected void initData() {
        // Injects the @Bind services before any click can reach handleAction, which uses them.
        ServiceLocator.inject(this);
        loadingView = (SimpleViewWithLoadingState) findView(R.id.list);
        recyclerView = (RecyclerView) loadingView.getDataView();
        loadingView.setLoadingText(getString(R.string.coin_store_loading));
        loadingView.setEmptyText(getString(R.string.coin_store_empty));

    }

    @Override
    public void onResume() {
        super.onResume();
        // The network call runs on io, the flatten and filter steps on computation, and the final
        // list is delivered on the main thread where the views are touched.
        taskSubscription = SubjectApi.getTaskApi().getTasks().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.computation())
                .map(new Func1<ApiResponse<List<TaskItem>>, List<TaskItem>>() {
                    @Override
                    public List<TaskItem> call(ApiResponse<List<TaskItem>> response) {
                        return response.data;
                    }
                })
                .flatMap(new Func1<List<TaskItem>, Observable<TaskItem>>() {
                    @Override
                    public Observable<TaskItem> call(List<TaskItem> taskItems) {
                        return Observable.from(taskItems);
                    }
                })
                // only tasks that are not completed yet
                .filter(new Func1<TaskItem, Boolean>() {
                    @Override
                    public Boolean call(TaskItem taskItem) {
                        return !taskItem.completed;
                    }
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    // Shows the loading state as soon as the chain is subscribed.
                    @Override
                    public void call() {
                        loadingView.startLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // Runs on completion or error, so the loading state always ends;
                        // cancelling in onPause does not run it.
                        loadingView.stopLoading();
                    }
                })
                .subscribe(new ResultSubscriber<List<TaskItem>>() {
                    @Override
                    public void onNext(List<TaskItem> tasks) {
                        super.onNext(tasks);
                        // Wrapped read-only because the same list backs both the adapter and the
                        // click handler.
                        setupList(Collections.unmodifiableList(tasks));
                    }
                });
    }

    @Override
    public void onPause() {
        // Cancels the fetch so no result is delivered while the fragment is paused.
        if (taskSubscription != null && !taskSubscription.isUnsubscribed()) {
            taskSubscription.unsubscribe();
        }
        super.onPause();
    }

    private void setupList(final List<TaskItem> tasks) {
        TaskAdapter adapter = new TaskAdapter(getContext(), tasks);
        adapter.setListener(new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                // The adapter position indexes the same list the adapter displays, so the tapped
                // row and the task match.
                int pos = holder.getAdapterPosition();
                TaskItem task = tasks.get(pos);
                handleAction(task.action);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Without this removal every resume would add another divider, drawing dividers on top of
        // each other.
        if (dividerDecoration != null) {
            recyclerView.removeItemDecoration(dividerDecoration);
        }
        dividerDecoration = new DividerItemDecoration(new DividerStyle(false));
        recyclerView.addItemDecoration(dividerDecoration);

    }

    private void handleAction(String action) {
        // Unknown actions do nothing; "sharetheme" opens the same themes screen as "applytheme".
        switch (action) {
            case "applytheme":
                themeService.openThemes(getContext(), 0);
                break;
            case "applypicture":
                wallpaperService.openWallpapers(getContext(), 122, 0);
                break;
            case "downtheme":
                themeService.openThemes(getContext(), 1);
                break;
            case "downpicture":
                wallpaperService.openWallpapers(getContext(), 122, 1);
                break;
            case "sharetheme":
                themeService.openThemes(getContext(), 0);
                break;
            case "setdefault":
                if (configService != null) {
                    // If the app is already the default launcher the task is completed through the
                    // usercenter module; otherwise the set-default screen is opened and the task
                    // is left open.
                    if (configService.isDefaultLauncher(getContext())) {
                        ServiceLocator.getModule("usercenter", UserCenterService.class).completeDefaultTask(getContext());
                    } else {
                        startActivity(configService.getSetDefaultIntent(getContext(), 0, 1));
                    }
                }
                break;
        }
    }

    static class TaskViewHolder extends BaseViewHolder {
        ImageView icon;
        TextView title;
        TextView description;
        TextView points;

        public TaskViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.ib_task_icon);
            title = (TextView) itemView.findViewById(R.id.tv_task_title);
            points = (TextView) itemView.findViewById(R.id.tv_task_points);
            description = (TextView) itemView.findViewById(R.id.tv_task_des);
        }
    }

    /**
     * Binds TaskItem rows to TaskViewHolder views; the click listener must be set before views are
     * created, because onCreateViewHolder reads it.
     */
    static class TaskAdapter extends RecyclerView.Adapter {

        private Picasso imageLoader;
        private LayoutInflater inflater;
        private List<TaskItem> tasks;
        private Resources resources;
        private BaseViewHolder.OnItemClickListener listener;
        protected int iconSize;

        TaskAdapter(Context context, List<TaskItem> tasks) {
            inflater = LayoutInflater.from(context);
            this.tasks = tasks;
            imageLoader = Picasso.with(context);
            resources = context.getResources();
            // Icons are resized to a 28 dp square, converted to pixels once here.
            iconSize = LocalDisplay.dp2px(28.0F);
        }

        public void setListener(BaseViewHolder.OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they do not follow a task if the list order changes.
            return position;
        }

        @Override
        public TaskViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TaskViewHolder holder = new TaskViewHolder(inflater.inflate(R.layout.item_today_task, parent, false));
            // Attaches the listener held at creation time; a listener set after a holder exists is
            // not applied to that holder.
            holder.setItemClickListener(holder.itemView, listener);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TaskViewHolder viewHolder = (TaskViewHolder) holder;
            TaskItem task = tasks.get(position);
            // If the task or any expected view is missing, the row is left without binding.
            if (task == null || imageLoader == null || viewHolder.icon == null || viewHolder.title == null || viewHolder.points == null || viewHolder.description == null) {
                return;
            }
            imageLoader.load(task.iconUrl)
                    .resize(iconSize, iconSize)
                    .into(viewHolder.icon);
            viewHolder.title.setText(task.title);
            // Points are numeric and are shown as text, for example 15 becomes "15".
            viewHolder.points.setText(String.valueOf(task.points));
            viewHolder.description.setText(task.description);
        }
    }
}
