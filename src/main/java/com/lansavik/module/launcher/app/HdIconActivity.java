/*
 * Screen that matches the app list against a fetched list of HD icon records and lets the user
 * toggle a stored selected flag per app. loadData zips the app list, loaded on an io thread, with
 * the icon list and joins them by package name on a computation thread. It then saves new or
 * outdated per-package state rows to the local filtered-icon table and shows the items on the main
 * thread. Each item pairs the app, the matching remote icon record and the stored state row.
 * Tapping an HD icon flips the stored flags, saves the row and sets iconsChanged, which makes
 * onDestroy ask HdIconManager to refresh.
 */
package com.lansavik.module.launcher.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.imageloader.core.ImageLoader;
import com.imageloader.core.ImageRequestBuilder;
import com.imageloader.core.PackageUriHelper;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.view.DividerItemDecoration;
import com.lansavik.baseui.view.theme.DividerStyle;
import com.lansavik.module.launcher.R;
import com.lansavik.modules.db.DbManager;
import com.lansavik.modules.db.dao.AppNewIconFilteredDao;
import com.lansavik.modules.db.green.AppFilteredIcon;
import com.lansavik.modules.db.green.AppNewIcon;
import com.lansavik.modules.launcher.AppListOnSubscribe;
import com.lansavik.modules.launcher.model.AppInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.LoadingStateLayout;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class HdIconActivity extends BaseWpActivity implements
        LoadingStateLayout.OnStateChangeListener {

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_hd_icons);

        // Header visibility is driven by onStateChanged, and the update label shows " -- " until a
        // load finishes.
        updateTimeView = (TextView) ViewFinder.find(this, R.id.update_on);
        headerView = ViewFinder.find(this, R.id.header);
        loadingLayout = (SimpleViewWithLoadingState) ViewFinder.find(this, R.id.list);
        // The listener is registered before any load, so the header follows the very first state
        // change.
        loadingLayout.setOnStateChangeListener(this);
        recyclerView = (RecyclerView) loadingLayout.getDataView();
        updateTimeView.setText(getString(R.string.tip_last_update_on, " -- "));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.title_hd_icon));
        // Loading starts from onCreate once super.onCreate has run and the title is set.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a load that is still running, so no callback touches the views of a destroyed
        // activity.
        if (null != subscription && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }


        // HdIconManager is refreshed only when at least one icon was toggled on this screen.
        if (iconsChanged) {
            HdIconManager.getInstance().refresh();
        }

    }

    @Override
    public void onStateChanged(LoadingStateLayout<?> layout, LoadingStateLayout.State newState) {
        // The header with the update time is shown only in the NORMAL state and hidden in any
        // other state.
        if (newState == LoadingStateLayout.State.NORMAL) {
            headerView.setVisibility(View.VISIBLE);
        } else {
            headerView.setVisibility(View.GONE);
        }
    }

    /**
     * These view fields are assigned in setupViews and used by the load callbacks and the adapter.
     */
    SimpleViewWithLoadingState loadingLayout;
    RecyclerView recyclerView;
    TextView updateTimeView;
    View headerView;

    /**
     * Milliseconds for the label; written inside the zip function on a computation thread and read
     * in showResult on the main thread after the item list arrives.
     */
    private long lastUpdateTime;
    /**
     * Replaced by a new adapter each time a load delivers; click handling reads its items from it.
     */
    private HdIconAdapter adapter;
    /**
     * Held so onDestroy can cancel an unfinished load.
     */
    private Subscription subscription;
    /**
     * Set on the first toggle and never cleared.
     */
    private boolean iconsChanged = false;

    /**
     * AppListOnSubscribe emits the app list, and subscription to it happens on the io scheduler.
     */
    private Observable<List<AppInfo>> createAppSource() {
        return Observable.create(new AppListOnSubscribe(this))
                .subscribeOn(Schedulers.io());
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        // zip pairs the app list with the icon list that HdIconRepository fetches and ToIconList
        // maps to an ArrayList, and it calls the function once both have emitted.
        subscription = Observable.zip(
                createAppSource(),
                HdIconRepository.getInstance().fetchNewIcons().map(new HdIconRepository.ToIconList()),
                new Func2<List<AppInfo>, ArrayList<AppNewIcon>, List<AppItem>>() {
                    @Override
                    public List<AppItem> call(List<AppInfo> appList, ArrayList<AppNewIcon> newIcons) {
                        // The join builds a hash map over the smaller side and walks the larger
                        // one: with 40 apps and 200 icons the apps are indexed and the icons
                        // walked, with 200 apps and 40 icons the icons are indexed, and equal
                        // sizes index the icons.
                        int appCount = appList.size();
                        int newIconCount = newIcons.size();
                        boolean useInstallPack = true;
                        ArrayList<AppItem> gotApps;
                        if (appCount < newIconCount) {
                            useInstallPack = false;
                            gotApps = new ArrayList<AppItem>(appList.size());
                        } else {
                            // When icons are indexed, the result is sized max(16, newIconCount /
                            // 2), so 10 icons give 16 and 100 give 50; otherwise it is sized to
                            // the app count.
                            gotApps = new ArrayList<AppItem>(Math.max(16, newIconCount / 2));
                        }
                        long newest = 0;
                        // The state table is queried by package name once for each matched
                        // package.
                        AppNewIconFilteredDao dao = DbManager.getInstance().getDaoSession().getAppNewIconFilteredDao();

                        if (useInstallPack) {
                            // Initial capacity is twice the icon count, e.g. 30 icons give 60. A
                            // multi-package icon is stored under each of its package names, and a
                            // package named by two icons keeps the later one.
                            HashMap<String, AppNewIcon> iconsByPackage = new HashMap<String, AppNewIcon>(newIconCount << 1);
                            for (int i = 0; i < newIconCount; i++) {
                                AppNewIcon icon = newIcons.get(i);
                                if (!icon.isMultiPackage()) {
                                    iconsByPackage.put(icon.packageName, icon);
                                } else {
                                    for (String packageName : icon.packageNames) {
                                        iconsByPackage.put(packageName, icon);
                                    }
                                }
                                // newest takes the largest updateTime over all icons, including
                                // icons that match no app.
                                newest = icon.updateTime > newest ? icon.updateTime : newest;
                            }

                            for (AppInfo app : appList) {
                                AppNewIcon icon = iconsByPackage.get(app.packageName);
                                if (icon != null) {
                                    // unique() returns the single stored row for this package, or
                                    // null if there is none.
                                    AppFilteredIcon filteredIcon = dao.queryBuilder()
                                            .where(AppNewIconFilteredDao.Properties.PackageName.eq(app.packageName))
                                            .unique();
                                    if (filteredIcon == null) {
                                        // A row not yet stored: its id is null and it copies the
                                        // record's id, URL and updateTime, and handleResult later
                                        // inserts it because of that null id.
                                        filteredIcon = new AppFilteredIcon(
                                                null,
                                                app.packageName,
                                                null,
                                                icon.id,
                                                0,
                                                icon.iconUrl,
                                                icon.updateTime,
                                                1,
                                                0);
                                    }
                                    // A stored row older than the record gets newState = 1; a row
                                    // built just above carries the record's own time, so this
                                    // check never marks it.
                                    if (filteredIcon.updateTime < icon.updateTime) {
                                        filteredIcon.newState = 1;
                                    }
                                    // In this branch each app yields at most one item.
                                    gotApps.add(new AppItem(app, icon, filteredIcon));
                                }
                            }
                        } else {
                            // A repeated package name keeps the last app with that name.
                            HashMap<String, AppInfo> appsByPackage = new HashMap<String, AppInfo>(appCount << 1);
                            for (int i = 0; i < appCount; i++) {
                                AppInfo app = appList.get(i);
                                appsByPackage.put(app.packageName, app);
                            }

                            // One set is reused for every single-package icon and cleared on each
                            // pass; keys points either to it or to the icon's own packageNames, so
                            // both cases share the loop below.
                            HashSet<String> oneKey = new HashSet<String>(1);

                            for (AppNewIcon icon : newIcons) {
                                newest = icon.updateTime > newest ? icon.updateTime : newest;
                                oneKey.clear();
                                HashSet<String> keys = oneKey;
                                if (icon.isMultiPackage()) {
                                    keys = icon.packageNames;
                                } else {
                                    oneKey.add(icon.packageName);
                                }
                                // Here one icon yields an item for each package it names that is
                                // in the app map.
                                for (String packageName : keys) {
                                    AppInfo app = appsByPackage.get(packageName);
                                    if (app != null) {
                                        AppFilteredIcon filteredIcon = dao.queryBuilder()
                                                .where(AppNewIconFilteredDao.Properties.PackageName.eq(app.packageName))
                                                .unique();
                                        if (filteredIcon == null) {
                                            filteredIcon = new AppFilteredIcon(
                                                    null,
                                                    app.packageName,
                                                    null,
                                                    icon.id,
                                                    0,
                                                    icon.iconUrl,
                                                    icon.updateTime,
                                                    1,
                                                    0);
                                        }
                                        if (filteredIcon.updateTime < icon.updateTime) {
                                            filteredIcon.newState = 1;
                                        }
                                        gotApps.add(new AppItem(app, icon, filteredIcon));
                                    }
                                }
                            }
                        }

                        // updateTime values are scaled by 1000 to the milliseconds Date expects,
                        // e.g. 1500000000 becomes 1500000000000; with no icons, newest stays 0 and
                        // showResult falls back to the current time.
                        lastUpdateTime = newest * 1000;
                        return gotApps;
                    }
                })
                .subscribeOn(Schedulers.computation())
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object result) {
                        handleResult((List<AppItem>) result);
                    }

                    public void handleResult(List<AppItem> gotApps) {
                        if (null != gotApps && !gotApps.isEmpty()) {
                            final ArrayList<AppFilteredIcon> changed = new ArrayList<AppFilteredIcon>(16);
                            for (AppItem item : gotApps) {
                                // A null id means the row was created during this join and must be
                                // inserted. A stored row whose updateTime differs from the record
                                // takes the record's time and is rewritten, keeping the newState =
                                // 1 the join set, because that check ran before the time was
                                // copied.
                                if (item.iconState.id == null) {
                                    changed.add(item.iconState);
                                } else if (item.iconState.updateTime != item.iconRecord.updateTime) {
                                    item.iconState.updateTime = item.iconRecord.updateTime;
                                    changed.add(item.iconState);
                                }
                            }
                            if (!changed.isEmpty()) {
                                // The changed rows are written on the io scheduler in one
                                // insertOrReplaceInTx transaction without waiting, so the list is
                                // shown whether or not the write has finished.
                                DbManager.DaoProvider
                                        .filteredIconDao().subscribeOn(Schedulers.io())
                                        .subscribe(new ResultSubscriber() {
                                            @Override
                                            public void onNext(Object o) {
                                                saveToDao((AppNewIconFilteredDao) o);
                                            }

                                            public void saveToDao(AppNewIconFilteredDao dao) {
                                                dao.insertOrReplaceInTx(changed);
                                            }
                                        });
                            }
                        }
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingLayout.startLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        showResult((List<AppItem>) o);
                    }

                    public void showResult(List<AppItem> items) {
                        loadingLayout.stopLoading();
                        // Minute-precision label; when lastUpdateTime is 0, the current time is
                        // shown instead.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date updateDate = lastUpdateTime > 0 ? new Date(lastUpdateTime) : new Date();
                        updateTimeView.setText(getString(
                                R.string.tip_last_update_on,
                                sdf.format(updateDate)
                        ));
                        adapter = new HdIconAdapter(hostActivity, items);
                        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
                        recyclerView.addItemDecoration(new DividerItemDecoration(new DividerStyle(false)));
                        recyclerView.setAdapter(adapter);

                        // If no apps matched, the layout switches to its empty state after the
                        // list has been set.
                        if (adapter.isEmpty()) {
                            loadingLayout.empty();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        loadingLayout.stopLoading();
                        loadingLayout.error();
                    }
                });
    }

    /**
     * Null input and rows without an id are skipped, so only rows that already have an id are
     * updated; the write runs on the computation scheduler without waiting.
     */
    public void saveIconState(final AppFilteredIcon icon) {
        if (icon == null || icon.id == null) return;
        DbManager.DaoProvider
                .filteredIconDao().subscribeOn(Schedulers.computation())
                .subscribe(new ResultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        saveToDao((AppNewIconFilteredDao) o);
                    }

                    public void saveToDao(AppNewIconFilteredDao dao) {
                        dao.update(icon);
                    }
                });
    }

    /**
     * Joins one app with the icon record that matched it and with its state row from the table.
     */
    private class AppItem {
        AppInfo appInfo;
        AppNewIcon iconRecord;
        AppFilteredIcon iconState;

        public AppItem(AppInfo appInfo, AppNewIcon iconRecord, AppFilteredIcon iconState) {
            this.appInfo = appInfo;
            this.iconRecord = iconRecord;
            this.iconState = iconState;
        }

        String getAppName() {
            return appInfo.label;
        }

        /**
         * Fills appInfo.iconUri from the package name when it is empty, so the AppInfo object
         * itself is changed on first use.
         */
        String getIconKey() {
            if (TextUtils.isEmpty(appInfo.iconUri)) {
                appInfo.iconUri = PackageUriHelper.forPackage(appInfo.packageName);
            }
            return appInfo.iconUri;
        }

        /**
         * The HD image comes from the record's getHdIconUrl; with no record, the app's own icon
         * key is used.
         */
        String getDisplayIconKey() {
            return iconRecord != null ? iconRecord.getHdIconUrl() : getIconKey();
        }

        /**
         * Reports the state row's selected flag; the adapter uses it to show selectedView.
         */
        boolean isNewIcon() {
            return iconState != null && iconState.isSelected();
        }

        /**
         * Reports the state row's new flag; the adapter uses it to show the new badge, and onClick
         * uses it to decide whether that flag is flipped too.
         */
        boolean isHdIcon() {
            return iconState != null && iconState.isNew();
        }
    }

    private class HdIconAdapter extends ListUtils<AppItem, IconViewHolder> {
        /**
         * One request builder is obtained in the constructor and reused for every bind.
         */
        private ImageRequestBuilder imageLoader;

        public HdIconAdapter(Context context, List<AppItem> data) {
            super(context, data);
            imageLoader = ImageLoader.with(context);
        }

        @Override
        public IconViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new IconViewHolder(inflater.inflate(R.layout.item_hd_icon, parent, false));
        }

        @Override
        public void onBindViewHolder(final IconViewHolder holder, int position) {
            AppItem data = getItem(position);
            // appIconView shows the app's current icon and hdIconView the HD icon, both loaded at
            // app_icon_size with the default app icon as placeholder.
            imageLoader
                    .load(data.getIconKey())
                    .resizeDimen(R.dimen.app_icon_size, R.dimen.app_icon_size)
                    .placeholder(R.drawable.ic_default_app)
                    .into(holder.appIconView);
            holder.appNameView.setText(data.getAppName());
            imageLoader
                    .load(data.getDisplayIconKey())
                    .resizeDimen(R.dimen.app_icon_size, R.dimen.app_icon_size)
                    .placeholder(R.drawable.ic_default_app)
                    .into(holder.hdIconView);
            holder.selectedView.setVisibility(data.isNewIcon() ? View.VISIBLE : View.GONE);
            holder.newBadgeView.setVisibility(data.isHdIcon() ? View.VISIBLE : View.GONE);
        }
    }

    private class IconViewHolder extends BaseViewHolder implements View.OnClickListener {
        ImageView appIconView;
        TextView appNameView;
        ImageView hdIconView;
        View newBadgeView;
        View selectedView;

        public IconViewHolder(View itemView) {
            super(itemView);

            appIconView = (ImageView) ViewFinder.find(itemView, R.id.app_icon);
            appNameView = (TextView) ViewFinder.find(itemView, R.id.app_name);
            hdIconView = (ImageView) ViewFinder.find(itemView, R.id.hd_icon);
            newBadgeView = ViewFinder.find(itemView, R.id.is_new);
            selectedView = ViewFinder.find(itemView, R.id.selected);

            // Only the HD icon view reacts to taps.
            hdIconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION is returned while the item is being removed or the adapter is awaiting
            // layout, so such a tap is ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            AppItem item = adapter.getItem(pos);
            if (v == hdIconView) {
                // Flips the selected flag; if isHdIcon reports the new flag set, that flag is
                // flipped as well, so both change in one tap.
                item.iconState.selectedState = DbManager.toggle(item.iconState.selectedState);
                if (item.isHdIcon()) {
                    item.iconState.newState = DbManager.toggle(item.iconState.newState);
                }

                // The row is saved and redrawn so selectedView and the badge follow the new flags;
                // saveIconState does not write a row that has no id yet.
                saveIconState(item.iconState);
                adapter.notifyItemChanged(pos);
                if (!iconsChanged) {
                    iconsChanged = true;
                }
            }
        }
    }
}
