/*
 * Shows locally stored themes in a three-column grid: a built-in default entry at position 0, then
 * theme files, then theme APK packages. A LoadThemesTask scans the theme folder off the main
 * thread. It rebuilds the ThemeManager records, tags those that match completed downloads, saves
 * them, and hands a LocalTheme list to ThemeAdapter. The ThemeManager instance is shared state:
 * the task writes its records, while the adapter and the click handler read them, each under a
 * lock on that instance. A reload is started on restore and by the local ACTION_UPDATE broadcast,
 * whose receiver is registered in initData and removed in onDestroy.
 */
package com.lansavik.module.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.LayerDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.RecyclerItemClickListener;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.baseui.view.theme.ColorThemer;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.BaseLocalFragment;
import com.lansavik.module.themes.CommonPagerActivity;
import com.lansavik.module.store.PageInfo;
import com.lansavik.module.themes.bean.LocalTheme;
import com.lansavik.module.themes.manager.ThemeManager;
import com.lansavik.module.themes.manager.ThemeRecord;
import com.lansavik.modules.theme.ThemeStorage;
import com.lansavik.modules.themeparser.ThemeParser;
import com.lansavik.modules.usercenter.UserCenterService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;
import z.hol.net.download.AbsDownloadManager;
import z.hol.net.download.file.FileDownloadManager;
import z.hol.net.download.file.FileDownloadTask;
import z.hol.utils.ThreadUtils;

public class LocalThemeFragment extends BaseLocalFragment {

    /**
     * Action of the local broadcast that makes a live instance of this fragment rescan; sent by
     * sendUpdateBroadcast.
     */
    public static final String ACTION_UPDATE = "com.lansavik.module.themes.UPDATE_THEME_LIST";
    /**
     * Last started scan, kept so loadData can tell whether one is still running.
     */
    private LoadThemesTask loadTask;
    private ThemeAdapter adapter;
    /**
     * Completed download tasks, rebuilt from scratch on each scan by loadDownloadedTasks.
     */
    private List<FileDownloadTask> downloadedTasks;
    private FileDownloadManager downloadManager;
    /**
     * Fetched in LoadThemesTask.onPreExecute, so it stays null until a load has started; it is
     * also the lock that guards every record read and write here.
     */
    private ThemeManager themeManager;
    private RecyclerView recyclerView;

    @Bind("themeParsers")
    protected ThemeParser themeParsers;

    @Bind("usercenter")
    protected UserCenterService userCenter;

    private SimpleViewWithLoadingState loadingView;

    /**
     * Goes through LocalBroadcastManager, so only receivers in this process, such as
     * updateReceiver, get it.
     */
    public static void sendUpdateBroadcast(Context context) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        manager.sendBroadcast(new Intent(ACTION_UPDATE));
    }


    @Override
    protected void initData() {
        // Injection runs first so themeParsers and userCenter are set before any load or menu
        // action reads them.
        ServiceLocator.inject(this, LocalThemeFragment.class);
        loadingView = (SimpleViewWithLoadingState) findView(R.id.list);
        loadingView.setEmptyText(getText(R.string.theme_empty_local));
        recyclerView = (RecyclerView) loadingView.getDataView();
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity()) {
            @Override
            public void onItemClick(View view, final int position) {
                // The click is handled 400 ms later, and position is checked again then because a
                // reload may have shrunk the list in the meantime.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && position < adapter.getItemCount()) {
                            onThemeClicked(position);
                        }
                    }
                }, 400L);

            }
        });
        setMenuEnabled(true);
        IntentFilter intentFilter = new IntentFilter(ACTION_UPDATE);
        // Registered here and unregistered in onDestroy, so the broadcast only triggers reloads
        // during this fragment's life.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, intentFilter);
        this.downloadManager = FileDownloadManager.getInstance(getActivity());

    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debugLogger().trace();
            // Skips the reload when the fragment is detached, since the scan results need the
            // activity.
            if (LocalThemeFragment.this.getActivity() != null) {
                loadData();
            }
        }

    };

    @Override
    protected void loadData() {
        // A new scan starts only when the previous task is not reported as running, so several
        // update broadcasts in a row do not start parallel scans.
        if (!ThreadUtils.isAsyncTaskRunning(this.loadTask)) {
            this.loadTask = new LoadThemesTask();
            ThreadUtils.compatAsyncTaskExecute(this.loadTask);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
    }

    /**
     * Position 0 opens the default theme's detail page; other positions go through
     * adapter.getTheme, which skips the default slot, so position 3 is themes index 2.
     */
    public void onThemeClicked(int position) {
        if (position == 0) {
            ThemeDefaultDetailFragment.launch(getActivity());
        } else {
            LocalTheme theme = this.adapter.getTheme(position);
            String instanceFolder = theme.path;
            // Locks the shared ThemeManager so the hasRecord check and the getRecord fetch are not
            // interleaved with a background scan that clears and refills the records.
            synchronized (this.themeManager) {
            boolean instance = this.themeManager.hasRecord(instanceFolder);
            if (instance) {
                ThemeRecord record = this.themeManager.getRecord(instanceFolder);
                // If getRecord returns null even though hasRecord was true, the theme is only
                // logged and no page opens.
                if (record == null) {
                    Logger.debugLogger().log(theme);
                } else {
                    // A downloaded theme opens as a local one: its file is what Apply needs.
                    ThemeLocalDetailActivity.start(getActivity(), theme);
                }
            } else {
                ThemeLocalDetailActivity.start(getActivity(), theme);
            }
            }
        }
    }


    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // Each restore asks for a scan, which loadData skips if one is already running.
        loadData();
    }


    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_local, menu);
        super.prepareMenu(menu, inflater);
    }


    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        if (item.getItemId() == R.id.menu_save) {
            // The save page opens only when checkStorage accepts the requested amount; otherwise
            // this branch does nothing.
            if (getWpActivity().checkStorage(10240L)) {
                StatsTracker.getInstance().recordThemeSave();
                CommonPagerActivity.start(getActivity(), getString(R.string.launcher_cell_theme),
                        new PageInfo[]{new PageInfo(this.getString(R.string.theme_title_save),
                        SaveThemeFragment.class.getName(), null)});
            }
        } else if (item.getItemId() == R.id.menu_my_share) {
            // userCenter comes from injection and may be null; then the share page is not opened
            // and only a log line is written.
            if (userCenter != null) {
                Logger.defaultLogger().log("userCenterModule!=null");
                userCenter.openPage(getActivity(), 2);
            } else {
                Logger.defaultLogger().log("userCenterModule==null");
            }
        }
        // Both handled items still fall through to the base handler, whose result is returned.
        return super.onWpMenuActionSelected(item);
    }


    /**
     * Runs on the scan's worker thread inside the themeManager lock, after the records are rebuilt
     * and before saveRecords, so the saved records carry the download data. It first keeps the
     * completed tasks, then for each one marks every record whose path equals the task's save path
     * as DOWNLOAD, with that task id and sub id. With T tasks and R records this takes T×R
     * comparisons.
     */
    private void loadDownloadedTasks() {
        // Replaced on every call, so tasks from earlier scans are not carried over.
        this.downloadedTasks = new ArrayList();
        List tasks = this.downloadManager.getTasks();
        // With no task list, downloadedTasks stays empty and every record keeps its LOCAL source.
        if (tasks != null) {
            Iterator taskIterator = tasks.iterator();
            while (taskIterator.hasNext()) {
                AbsDownloadManager.Task task = (AbsDownloadManager.Task) taskIterator.next();
                // Only completed tasks are kept.
                if (task.getStatus() == AbsDownloadManager.STATE_COMPLETE) {
                    this.downloadedTasks.add((FileDownloadTask) task);
                }
            }

            taskIterator = this.downloadedTasks.iterator();

            while (taskIterator.hasNext()) {
                FileDownloadTask downloadTask = (FileDownloadTask) taskIterator.next();
                String path = downloadTask.getSimpleFile().getFileSavePath();
                List records = this.themeManager.getRecords();
                Iterator recordIterator = records.iterator();

                while (recordIterator.hasNext()) {
                    ThemeRecord record = (ThemeRecord) recordIterator.next();
                    // Exact string match against the absolute file path; every matching record is
                    // updated, not just the first.
                    if (record != null && path.equals(record.getPath())) {
                        record.setSource(ThemeRecord.ThemeSource.DOWNLOAD);
                        record.setTaskId(downloadTask.getTaskId());
                        record.setSubId(downloadTask.getSimpleFile().getSubId());
                        Logger.debugLogger().log(path);
                    }
                }
            }

        }
    }


    /**
     * Called after each result is applied: the loading view shows its empty text or hides it,
     * following adapter.isEmpty().
     */
    private void updateEmptyState() {
        if (this.adapter == null || this.adapter.isEmpty()) {
            this.loadingView.empty();
        } else {
            this.loadingView.hideEmpty();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker; a null
     * result means the theme folder could not be used.
     */
    private class LoadThemesTask extends AsyncTask<Void, Void, List<LocalTheme>> {


        private Comparator<File> fileComparator = new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return compareFiles(lhs, rhs);
            }

            // Newest first
            public int compareFiles(File lhs, File rhs) {
                // Comparing rhs to lhs reverses the natural order, so a file modified at time 200
                // sorts before one modified at 100.
                Date lastModified1 = new Date(lhs.lastModified());
                Date lastModified2 = new Date(rhs.lastModified());
                return lastModified2.compareTo(lastModified1);
            }
        };


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.startLoading();
            if (themeManager == null) {
                // Fetched here on the main thread before doInBackground runs, so the worker and
                // later callers all lock the same instance.
                themeManager = ThemeManager.getInstance();
            }
        }

        @Override
        protected List<LocalTheme> doInBackground(Void... params) {
            Context context = getContext();
            if (context != null) {
                context.getExternalFilesDir("");
            }
            String path = ThemeStorage.themeDir;
            File folder = new File(path);
            // Returns null when storage is not ready, when the folder is missing or is not a
            // directory, or when no parser was injected.
            if (!ThemeStorage.isStorageReady() || !folder.exists() || !folder.isDirectory() || themeParsers == null) {
                return null;
            }
            Logger.debugLogger().log(path);
            File[] files = folder.listFiles(themeParsers.getFileFilter());
            if (files != null) {
                // Arrays.asList is backed by the array, so this sorts files itself in place.
                Collections.sort(Arrays.asList(files), fileComparator);
                String[] themePaths = new String[files.length];
                // Records are cleared and rebuilt under the lock, so the UI thread, which reads
                // records under the same lock, never sees a half-built set.
                synchronized (themeManager) {
                themeManager.clearRecords();
                for (int i = 0; i < files.length; ++i) {
                     path = files[i].getAbsolutePath();
                    themePaths[i] = path;
                    Logger.debugLogger().log(path);
                    // Every file starts as a LOCAL record; loadDownloadedTasks may relabel some of
                    // them before saving.
                    ThemeRecord record = new ThemeRecord(0, ThemeRecord.ThemeSource.LOCAL);
                    record.setPath(path);
                    themeManager.addRecord(record);
                }

                themeManager.setThemePaths(themePaths);
                loadDownloadedTasks();
                themeManager.saveRecords();
                }
                // The capacity covers the file themes plus 8 slots for the APK themes added below;
                // the list still grows if there are more.
                ArrayList result = new ArrayList(8 + themePaths.length);

                for (String themePath : themePaths) {
                    result.add(new LocalTheme(themePath));
                }

                // Themes installed as separate APK packages
                FragmentActivity activity = LocalThemeFragment.this.getActivity();
                if (activity != null) {
                    // APK themes are appended after file themes, and only while attached.
                    Intent intent = new Intent("wp.intent.action.THEME_PACKAGE");
                    // Each activity that answers this action becomes one LocalTheme built from its
                    // ActivityInfo.
                    List resolves = activity.getPackageManager().queryIntentActivities(intent, PackageManager.GET_META_DATA);
                    if (resolves != null) {
                        Iterator resolveIterator = resolves.iterator();

                        while (resolveIterator.hasNext()) {
                            ResolveInfo info = (ResolveInfo) resolveIterator.next();
                            result.add(new LocalTheme(info.activityInfo));
                        }
                    }
                }

                return result;
            } else {
                // An unreadable folder also returns null, giving the same toast as unmounted
                // storage.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<LocalTheme> localThemes) {
            super.onPostExecute(localThemes);
            loadingView.stopLoading();
            // A null result still goes to the adapter below, which then shows only the default
            // entry.
            if (localThemes == null) {
                LocalThemeFragment.this.showToastRes(R.string.global_sd_unmount);
            }

            // The result is not shown once the fragment has detached.
            if (getActivity() != null) {
                // The first result creates and attaches the adapter; later results swap its list
                // and redraw every cell.
                if (adapter == null) {
                    adapter = new ThemeAdapter(localThemes);
                    recyclerView.setAdapter(adapter);
                } else {
                    adapter.setThemes(localThemes);
                    adapter.notifyDataSetChanged();
                }
                updateEmptyState();
            }
        }
    }

    /**
     * Positions are offset by one: position 0 is the default theme and position n shows
     * themes.get(n - 1).
     */
    private class ThemeAdapter extends RecyclerView.Adapter {


        List<LocalTheme> themes;
        LayoutInflater inflater;
        LocalTheme defaultTheme;
        /**
         * Resolved when the adapter is built, which requires the fragment to be attached.
         */
        String defaultName = LocalThemeFragment.this.getString(R.string.theme_default);

        private ThemeAdapter(List<LocalTheme> data) {
            this.themes = data;
            this.inflater = LayoutInflater.from(LocalThemeFragment.this.getActivity());
            // The default entry is a LocalTheme with a null path.
            this.defaultTheme = new LocalTheme((String) null);
        }

        public void setThemes(List<LocalTheme> themes) {
            this.themes = themes;
        }

        // Position 0 is the built-in default theme
        public LocalTheme getTheme(int position) {
            return 0 == position ? this.defaultTheme : this.themes.get(position - 1);
        }

        boolean isEmpty() {
            return getItemCount() == 0;
        }

        public ThemeItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.item_theme_list, parent, false);
            return new ThemeItemHolder(view);
        }

        public void bindItemHolder(ThemeItemHolder holder, int position) {
            LocalTheme item = this.getTheme(position);
            // themeManager is already set here, because the adapter is only created in
            // onPostExecute, after onPreExecute fetched it.
            boolean applying = themeManager.isApplying(LocalThemeFragment.this.getActivity(), item.path);
            holder.applyingView.setVisibility(applying ? View.VISIBLE : View.GONE);
            if (applying) {
                // Only the theme reported as applying shows the overlay, whose layer with id
                // drawable_color is tinted by ColorThemer.
                LayerDrawable drawable = (LayerDrawable) holder.applyingView.getBackground();
                new ColorThemer().prepare().apply(drawable, R.id.drawable_color);
            }
            if (position == 0) {
                Picasso.with(LocalThemeFragment.this.getActivity())
                        .load(R.drawable.pic_theme_default)
                        .placeholder(R.drawable.pic_default)
                        .resizeDimen(R.dimen.screen_width_small,
                                R.dimen.screen_height_small).centerCrop().into(holder.screenView);
                holder.nameView.setText(this.defaultName);
                holder.priceView.setText(R.string.global_category_local);
            } else {

                String thumbUri = item.getThumbUri();
                Picasso.with(LocalThemeFragment.this.getActivity())
                        .load(thumbUri)
                        .placeholder(R.drawable.pic_default)
                        .resizeDimen(R.dimen.screen_width_small,
                                R.dimen.screen_height_small).centerCrop().into(holder.screenView);
                String name = item.getName();
                holder.nameView.setText(LocalThemeFragment.this.formatThemeName(name));
                ThemeRecord record;
                // The lookup is locked so it cannot race a scan that is rebuilding the records.
                synchronized (themeManager) {
                    record = themeManager.getRecord(item.path);
                }
                // Label priority: the record's source label first, then the APK label for built-in
                // themes, then the local label.
                if (record != null) {
                    int stringRes = record.getSource().getStringRes();
                    holder.priceView.setText(stringRes);
                } else if (item.isBuiltIn()) {
                    holder.priceView.setText(R.string.global_category_apk);
                } else {
                    holder.priceView.setText(R.string.global_category_local);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((ThemeItemHolder) holder, position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift when the list is reloaded.
            return position;
        }

        @Override
        public int getItemCount() {
            // Counts the default entry too: 4 themes give 5 cells, and a null list gives 1.
            return this.themes != null ? this.themes.size() + 1 : 1;
        }
    }

    private class ThemeItemHolder extends BaseViewHolder {

        ImageView screenView;
        TextView nameView;
        TextView priceView;
        View applyingView;

        public ThemeItemHolder(View view) {
            super(view);
            this.screenView = (ImageView) ViewFinder.find(view, R.id.screen);
            this.nameView = (TextView) ViewFinder.find(view, R.id.name);
            this.priceView = (TextView) ViewFinder.find(view, R.id.price);
            this.applyingView = ViewFinder.find(view, R.id.is_applying);
            // The download count view of the shared item layout is hidden in this grid.
            view.findViewById(R.id.download_times).setVisibility(View.GONE);
        }
    }

    // Drops the suffix after the last '_'
    String formatThemeName(String srcName) {
        String name;
        if (TextUtils.isEmpty(srcName)) {
            name = "";
        } else {
            // "Ocean_blue" becomes "Ocean" and "a_b_c" becomes "a_b"; "_x" stays whole because
            // index 0 is not greater than 0, and a null or empty name gives "".
            int index = srcName.lastIndexOf('_');
            if (index > 0) {
                name = srcName.substring(0, index);
            } else {
                name = srcName;
            }
        }

        return name;
    }

}
