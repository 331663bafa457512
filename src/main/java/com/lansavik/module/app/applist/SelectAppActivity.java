/*
 * Shows an app list sorted by first letter and acts on a single tap, in one of two modes read from
 * the "select_app_action" extra. In mode 0 the tapped app is returned at once as a FastAppInfo. In
 * mode 1 the lock module guards the screen on resume, and a tap opens
 * NotificationAppDetailFragment, whose local broadcast of the edited AppInfo replaces that row.
 * User and system apps load on two Rx streams, and userApps backs the adapter while the checkbox
 * merges systemApps into it. The subscriptions and the receiver are released in onDestroy.
 */
package com.lansavik.module.app.applist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.baseui.view.SideBar;
import com.lansavik.baseui.view.SideBarLayout;
import com.lansavik.baseui.view.wp8.WpCheckBox;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.api.R;
import com.lansavik.module.app.filter.NotificationAppDetailFragment;
import com.lansavik.modules.apps.AppType;
import com.lansavik.modules.lock.LockManager;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 非多选模式的选择模式.
 */

public class SelectAppActivity extends BaseWpActivity {
    private AppListLoader appListLoader;
    private RecyclerView appList;

    private AppAdapter adapter;
    private WpCheckBox showSystemCheckBox;
    private WpProgressDialog progressDialog;
    private AppInfoComparator comparator;
    /**
     * Kept so that onDestroy can unsubscribe and stop results from reaching a destroyed activity.
     */
    private Subscription userAppsSubscription;
    private Subscription systemAppsSubscription;
    //用户应用
    private List<AppInfo> userApps = new ArrayList<AppInfo>();
    //系统应用
    private List<AppInfo> systemApps = new ArrayList<AppInfo>();
    /**
     * 0 returns the tapped app and 1 opens its detail screen behind the lock; the value is 0 when
     * the extra is absent. With any other value, taps do nothing.
     */
    private int actionType;
    @Bind(name = "lock")
    private LockManager lockModule;
    /**
     * True while the lock from showLock is up, so onResume does not show a second one on top of
     * it.
     */
    private boolean lockShowing;
    /**
     * Position of the row opened in mode 1; the broadcast receiver writes the updated app back to
     * it.
     */
    private int clickedPosition;
    private BroadcastReceiver appChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppInfo info = (AppInfo) intent.getParcelableExtra("com.lansavik.module.app.filter.AppInfo");
            // adapter.appList is the same object as userApps, so this replaces the entry in both
            // lists at the position recorded when the row was tapped.
            adapter.appList.set(clickedPosition, info);
            adapter.notifyItemChanged(clickedPosition);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lockShowing = false;

        ServiceLocator.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            actionType = intent.getIntExtra("select_app_action", 0);
            setTitle(intent.getStringExtra("select_app_title"));
        }

        appListLoader = new AppListLoader(this);
        comparator = new AppInfoComparator();
        loadApps();

        IntentFilter filter = new IntentFilter("com.lansavik.module.app.filter.AppInfoChanged");
        // Registered through LocalBroadcastManager, so only broadcasts sent within this app reach
        // it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(appChangedReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 图标锁视图，展示之
        if (actionType == 1 && lockModule != null && !lockShowing) {
            // Once dismiss clears the flag, the next onResume shows the lock again. Cancel closes
            // this screen instead.
            lockShowing = lockModule.showLock(this, getString(R.string.lock_pwd_warning),
                    new DialogInterface() {
                        @Override
                        public void dismiss() {
                            lockShowing = false;
                        }

                        @Override
                        public void cancel() {
                            lockShowing = false;
                            finish();
                        }
                    }, false);
        }
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_select_app);

        showSystemCheckBox = (WpCheckBox) findView(R.id.cb_show_system_apps);
        setCheckBoxEnabled(false);
        appList = (RecyclerView) findView(R.id.lv_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppAdapter(this, userApps);
        appList.setAdapter(adapter);
        appList.setItemAnimator(new DefaultItemAnimator());
        // The listeners must be in place before the first row holder is created, because
        // createItemHolder hands clickListener to each holder when it is made.
        initAdapterListeners();

        final SideBarLayout sideBarLayout = (SideBarLayout) findView(R.id.sideBar);
        sideBarLayout.setOnLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(char letter) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) appList.getLayoutManager();
                int position = findPositionByLetter(letter);
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                    sideBarLayout.hideLetterTip();
                }
                if (letter == ' ') {
                    layoutManager.scrollToPositionWithOffset(0, 0);
                }
            }
        });


    }

    private void initAdapterListeners() {
        adapter.clickListener = new BaseViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(BaseViewHolder holder) {
                int pos = holder.getAdapterPosition();
                // pos is taken at click time and indexes userApps, which is the list the adapter
                // shows.
                if (actionType == 0) {
                    AppInfo info = userApps.get(pos);
                    AppInfo.FastAppInfo fastInfo = new AppInfo.FastAppInfo(info);
                    // The result's status field carries the app's rank.
                    fastInfo.status = info.rank;
                    Intent intent = new Intent();
                    intent.putExtra("selectAppRESULT", fastInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }else if (actionType == 1){
                    clickedPosition = pos;
                    NotificationAppDetailFragment.launch(SelectAppActivity.this , userApps.get(pos));
                }
            }
        };
        adapter.touchListener = new BaseViewHolder.OnItemEventListener() {
        };

        adapter.checkedListener = new BaseViewHolder.OnItemEventListener() {
        };
    }

    /**
     * Returns the first index in the sorted userApps whose firstChar equals letter, or -1; the
     * side bar uses it to jump to a letter's block.
     */
    private int findPositionByLetter(int letter) {
        int position = -1;
        for (int index = 0; index < userApps.size(); index++) {
            if (userApps.get(index).firstChar == letter) {
                position = index;
                break;
            }
        }
        return position;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Either subscription may still be null if loadApps never ran, hence the checks.
        if (userAppsSubscription != null) {
            userAppsSubscription.unsubscribe();
        }
        if (systemAppsSubscription != null) {
            systemAppsSubscription.unsubscribe();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appChangedReceiver);
    }

    private void loadApps() {
        // The dialog is hidden only when user apps arrive. System apps may load before or after
        // them.
        showLoading(getString(R.string.loading_loading));
        userAppsSubscription = appListLoader.observe(AppType.USER).subscribeOn(Schedulers.computation()).map(new Func1() {
            @Override
            public Object call(Object list) {
                // Sorting runs on the computation thread, before the result is moved to the main
                // thread.
                return sortAppList((List<AppInfo>) list);
            }

            public List<AppInfo> sortAppList(List<AppInfo> list) {
                // 应用按首字母排列
                Collections.sort(list, comparator);
                return list;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                handleAllApps((List<AppInfo>) o);
            }

            public void handleAllApps(List<AppInfo> list) {
                super.onNext(list);
                hideLoading();
                userApps.clear();
                userApps.addAll(list);
                // If system apps arrived first and the box is already ticked, they are merged in
                // here and the combined list is re-sorted. Otherwise the list is already sorted by
                // map.
                if (showSystemCheckBox.isChecked()) {
                    userApps.addAll(systemApps);
                    Collections.sort(userApps, comparator);
                }
                adapter.notifyDataSetChanged();
            }
        });

        // System apps are not sorted on this stream; they are sorted only together with the user
        // apps once they are merged.
        systemAppsSubscription = appListLoader.observe(AppType.SYSTEM).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSubscriber() {
            @Override
            public void onNext(Object o) {
                handleSystemApps((List<AppInfo>) o);
            }

             public void handleSystemApps(List<AppInfo> list) {
                super.onNext(list);
                setSystemApps(list);
            }
        });
    }

    /**
     * Enables the checkbox, stores the system list, shows its count and installs the toggle
     * listener. Each call replaces the previous listener.
     */
    private void setSystemApps(List<AppInfo> apps) {
        setCheckBoxEnabled(true);
        systemApps.clear();
        systemApps.addAll(apps);
        if (showSystemCheckBox != null) {
            showSystemCheckBox.setText(getString(R.string.configure_show_system_apps_count,
                    String.valueOf(systemApps.size())));
        }
        showSystemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    userApps.addAll(systemApps);
                } else {
                    // removeAll drops every element equal to a system app, so unticking brings
                    // back the user-only list.
                    userApps.removeAll(systemApps);
                }
                // Re-sorting after each toggle keeps each letter's block together for the side
                // bar.
                Collections.sort(userApps, comparator);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void setCheckBoxEnabled(boolean enabled) {
        if (showSystemCheckBox != null) {
            showSystemCheckBox.setEnabled(enabled);
        }
    }

    public void showLoading(String text) {
        if (progressDialog == null) {
            progressDialog = new WpProgressDialog(this);
        }
        progressDialog.setMessage(text).build().cancelable(true);
        progressDialog.showDialog();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    /**
     * Uses the same ordering by firstChar alone: '@' first, '#' last, and other characters by
     * comparison, so 'C' against 'A' gives "C".compareTo("A") = 2.
     */
    class AppInfoComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            return compareAppInfo((AppInfo) lhs, (AppInfo) rhs);
        }

        public int compareAppInfo(AppInfo lhs, AppInfo rhs) {
            if (lhs.firstChar == rhs.firstChar) {
                return 0;
            } else if (lhs.firstChar == '@' || rhs.firstChar == '#') {
                return -1;
            } else if (lhs.firstChar == '#' || rhs.firstChar == '@') {
                return 1;
            } else {
                return ("" + lhs.firstChar).compareTo(("" + rhs.firstChar));
            }
        }
    }

    /**
     * Looks up the row's views once per holder so that binding does no view lookups.
     */
    static class AppItemHolder extends BaseViewHolder {
        ImageView iconView;
        TextView nameView;
        CheckBox checkIcon;
        CheckBox checkShow;
        View checkPanel;
        View arrowRight;

        public AppItemHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) findView(R.id.iv_app_icon);
            nameView = (TextView) findView(R.id.iv_app_name);
            checkIcon = (CheckBox) findView(R.id.checkIcon);
            checkShow = (CheckBox) findView(R.id.checkShow);
            checkPanel = findView(R.id.checkPanel);
            arrowRight = findView(R.id.arrowRight);
        }
    }

    /**
     * A plain adapter over the list passed in, which is userApps itself; initAdapterListeners sets
     * its three listener fields.
     */
    private class AppAdapter extends RecyclerView.Adapter {
        private BaseViewHolder.OnItemClickListener clickListener;
        private BaseViewHolder.OnItemEventListener touchListener;
        private BaseViewHolder.OnItemEventListener checkedListener;
        private LayoutInflater inflater;
        private List<AppInfo> appList;
        private Picasso imageLoader;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((AppItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        AppAdapter(Context context, List<AppInfo> apps) {
            inflater = LayoutInflater.from(context);
            appList = apps;
            imageLoader = Picasso.with(context);
        }

        @Override
        public int getItemCount() {
            return appList.size();
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they shift when system apps are merged or the list is
            // re-sorted.
            return position;
        }

        public AppItemHolder createItemHolder(ViewGroup parent, int viewType) {
            AppItemHolder viewHolder = new AppItemHolder(inflater.inflate(R.layout.item_notification_app, parent, false));
            viewHolder.setItemClickListener(viewHolder.itemView, clickListener);
            // In pick mode the check panel and the arrow are hidden, leaving only the icon and the
            // name.
            if (actionType == 0) {  //如果是点击选择app模式
                viewHolder.checkPanel.setVisibility(View.GONE);
                viewHolder.arrowRight.setVisibility(View.GONE);
            }
            // Both check boxes only display state: they are neither clickable nor enabled, so the
            // user cannot toggle them directly.
            viewHolder.checkShow.setClickable(false);
            viewHolder.checkShow.setEnabled(false);

            viewHolder.checkIcon.setClickable(false);
            viewHolder.checkIcon.setEnabled(false);
            return viewHolder;
        }

        public void bindItemHolder(AppItemHolder holder, int position) {
            AppInfo info = appList.get(position);
            if (info != null) {
                imageLoader.load(info.iconUri).resize(96, 96).into(holder.iconView);
                // The view's background is set to the app's color on either branch; a value of 0
                // gives a transparent background.
                if (info.getBackgroundColor() != 0) {
                    holder.iconView.setBackgroundColor(info.getBackgroundColor());
                } else {
                    holder.iconView.setBackgroundColor(info.getBackgroundColor());
                }
                holder.nameView.setText(info.label);
                // checkShow shows isVisible, and checkIcon is ticked when the app's icon is not
                // the default one.
                holder.checkShow.setChecked(info.isVisible());
                holder.checkIcon.setChecked(!info.isIconDefault());
            }
        }

    }
}
