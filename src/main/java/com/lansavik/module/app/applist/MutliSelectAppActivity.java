/*
 * Lets the user tick several apps in a list sorted by first letter, and hands them back as a
 * parcelable list of FastAppInfo when back is pressed. The field userApps is the one list the
 * adapter shows. Loading fills it with user apps, and the system-apps checkbox appends or removes
 * the separately held systemApps before it is re-sorted. The side bar scrolls to the first app
 * whose firstChar matches the touched letter. Back does not close the screen directly: it starts
 * SelectResultTask, which gathers the checked positions, sets RESULT_OK or RESULT_CANCELED and
 * finishes.
 */
package com.lansavik.module.app.applist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.CheckableAdapter;
import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.view.SideBar;
import com.lansavik.baseui.view.SideBarLayout;
import com.lansavik.baseui.view.wp8.WpCheckBox;
import com.lansavik.baseui.view.wp8.WpProgressDialog;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import z.hol.utils.ThreadUtils;
import com.lansavik.general.async.SimpleSafeTask;
import com.lansavik.module.api.R;
import com.lansavik.modules.apps.AppListCallback;
import com.lansavik.modules.apps.AppType;
import com.lansavik.modules.launcher.LauncherBridge;
import com.lansavik.modules.launcher.model.AppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 支持多选模式的选择App.
 */

public class MutliSelectAppActivity extends BaseWpActivity {

    /**
     * Fetches apps asynchronously and reports them through AppListCallback. It supplies the user
     * list only when neither the launcher bridge nor AppListCache has apps, and it supplies system
     * apps whenever the launcher list was not used.
     */
    private AppListLoader appListLoader;
    private RecyclerView appList;

    private AppListAdapter adapter;
    private WpCheckBox showSystemCheckBox;
    private WpProgressDialog progressDialog;
    private AppInfoComparator comparator;
    //用户应用
    private List<AppInfo> userApps = new ArrayList<AppInfo>();
    //系统应用
    private List<AppInfo> systemApps = new ArrayList<AppInfo>();
    /**
     * Filled by ServiceLocator.inject in onCreate. It stays null when nothing is bound under
     * "launcher", in which case loadApps goes straight to the cache.
     */
    @Bind(name = "launcher")
    private LauncherBridge launcherModule;

    private int totalCount;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before loadApps, which reads launcherModule.
        ServiceLocator.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            setTitle(intent.getStringExtra("select_app_title"));
        }

        appListLoader = new AppListLoader(this);
        comparator = new AppInfoComparator();
        // loadApps notifies adapter, which setupViews creates, so the views must already be set up
        // when this runs.
        loadApps();
    }

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_select_app);

        showSystemCheckBox = (WpCheckBox) findView(R.id.cb_show_system_apps);
        // Kept disabled until setSystemApps runs, so the box cannot be toggled before systemApps
        // is filled.
        setCheckBoxEnabled(false);
        appList = (RecyclerView) findView(R.id.lv_app_list);
        appList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given the userApps list itself, so later clear, addAll and sort calls on
        // that field change what it shows once notifyDataSetChanged is called.
        adapter = new AppListAdapter(this, userApps);
        appList.setAdapter(adapter);
        appList.setItemAnimator(new DefaultItemAnimator());

        final SideBarLayout sideBarLayout = (SideBarLayout) findView(R.id.sideBar);
        sideBarLayout.setOnLetterChangedListener(new SideBar.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(char letter) {
                final LinearLayoutManager layoutManager = (LinearLayoutManager) appList.getLayoutManager();
                // A letter with no matching app leaves the scroll position unchanged and keeps the
                // tip visible; a blank letter returns to the top.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isPressed = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Repeated back presses while the task runs do not start a second task, but each press
            // is still consumed.
            if (! ThreadUtils.isAsyncTaskRunning(selectTask)) {
                selectTask = new SelectResultTask();
                selectTask.execute();
            }

            // Returning true stops the default back handling from closing the activity before the
            // result is set.
            isPressed = true;
        }else{
            isPressed =   super.onKeyDown(keyCode,event);
        }
        return isPressed;
    }

    /**
     * Held so that isAsyncTaskRunning can tell whether a collection is already in progress; it is
     * null until the first back press.
     */
    private SelectResultTask selectTask;


    /**
     * Scans userApps in order and returns the first index whose firstChar equals letter, or -1 if
     * none does. Because the list is sorted by firstChar, this is the start of that letter's
     * block: with 'A' apps at indexes 3 to 7 it returns 3.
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

    /**
     * Sources are tried in this order: the launcher's list (user and system mixed, split in
     * showApps), then AppListCache.apps (user apps only), then the async loader behind a progress
     * dialog.
     */
    private void loadApps() {
        if (launcherModule != null) {
            List<AppInfo> apps = launcherModule.getAppList();
            // A null or empty launcher list falls through to the cache instead of showing nothing.
            if (apps != null && apps.size() > 0) {
                showApps(apps);
                return;
            }
        }

        List<AppInfo> cache = AppListCache.apps;
        if (cache != null && cache.size() > 0) {
            // The cached list is treated as user apps only, so showAllApps then fetches the system
            // apps separately.
            showAllApps(cache);
        } else {
            showLoading(getString(R.string.global_loading));
            // The dialog is cancelable, so the user can dismiss it before this callback hides it
            // and shows the list.
            appListLoader.load(new AppListCallback() {
                @Override
                public void onLoaded(List<AppInfo> infoList) {
                    hideLoading();
                    showAllApps(infoList);
                }
            }, AppType.USER);
        }
    }

    private void showApps(List<AppInfo> apps) {
        // Splits the launcher's mixed list by the system flag: 0 means a user app and any other
        // value a system app. The locals shadow the fields so the split is finished before the
        // shown list is replaced.
        List<AppInfo> userApps = new ArrayList<AppInfo>();
        List<AppInfo> systemApps = new ArrayList<AppInfo>();
        for (AppInfo item : apps) {
            if (item.system == 0) {
                userApps.add(item);
            } else {
                systemApps.add(item);
            }
        }

        this.userApps.clear();
        this.userApps.addAll(userApps);
        sortApps();
        adapter.notifyDataSetChanged();
        // System apps come from the same list here, so the checkbox is enabled at once without a
        // second load.
        setSystemApps(systemApps);
    }

    /**
     * Takes the whole given list as user apps, then starts an asynchronous system-app load whose
     * callback enables the checkbox.
     */
    private void showAllApps(List<AppInfo> apps) {
        userApps.clear();
        userApps.addAll(apps);
        sortApps();
        adapter.notifyDataSetChanged();
        loadSystemApps();
    }

    /**
     * Replaces systemApps, labels the checkbox with their count, records totalCount and installs
     * the toggle listener. Each call replaces the previous listener.
     */
    private void setSystemApps(List<AppInfo> apps) {
        setCheckBoxEnabled(true);

        systemApps.clear();
        systemApps.addAll(apps);
        if (showSystemCheckBox != null) {
            showSystemCheckBox.setText(getString(R.string.configure_show_system_apps_count, systemApps.size()));
        }
        totalCount = userApps.size() + systemApps.size();
        showSystemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With 40 user and 10 system apps, totalCount is 50. Ticking appends the 10 apps,
                // bringing the size to 50, and unticking removes them again. A checked event that
                // arrives when the size already equals 50 goes to the removeAll branch.
                if (isChecked  && userApps.size() < totalCount){
                    userApps.addAll(systemApps);
                }else {
                    userApps.removeAll(systemApps);
                }
                sortApps();
                // Ticks are stored by position, and adding or removing system apps reorders the
                // list. All ticks are therefore cleared so they cannot end up pointing at other
                // apps.
                adapter.setAllChecked(false);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadSystemApps() {
        appListLoader.load(new AppListCallback() {
            @Override
            public void onLoaded(List<AppInfo> infoList) {
                setSystemApps(infoList);
            }
        }, AppType.SYSTEM);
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
        // The dialog object is reused across calls; only its message is reset.
        progressDialog.setMessage(text).build().cancelable(true);
        progressDialog.showDialog();
    }

    public void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismissDialog();
        }
    }

    /**
     * Collections.sort is stable and keyed only on firstChar, so apps that share a letter keep
     * their previous relative order.
     */
    private void sortApps() {
        Collections.sort(userApps, comparator);
    }

    /**
     * Orders apps by firstChar alone: '@' comes before everything, '#' after everything, and other
     * characters by one-character string comparison. For example, 'B' against 'D' gives
     * "B".compareTo("D") = -2, '#' against 'A' gives 1, and two apps with the same letter compare
     * equal.
     */
    static class AppInfoComparator implements Comparator {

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


    private class AppListAdapter extends CheckableAdapter<AppInfo> {
        private LayoutInflater inflater;
        private Picasso imageLoader;

        public AppListAdapter(Context context, List<AppInfo> list) {
            super(context, list);

            inflater = LayoutInflater.from(super.getContext());
            imageLoader = Picasso.with(MutliSelectAppActivity.this);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the list is re-sorted or system apps are
            // added or removed.
            return position;
        }

        public AppViewHolder createAppHolder(ViewGroup parent, int viewType) {
            return new AppViewHolder(inflater.inflate(R.layout.item_notification_app_multi, parent, false));
        }

        public void bindAppHolder(AppViewHolder holder, int position) {
            AppInfo info = items.get(position);
            if (info != null) {
                // The icon is requested by a URI built from the package name and scaled to 96x96
                // pixels.
                imageLoader.load("app_icon://pkg/" + info.packageName).resize(96, 96).into(holder.iconView);
                holder.nameView.setText(info.label);
                // Row views are recycled, so the tick is always re-read from the adapter's state
                // for this position.
                holder.checkBox.setChecked(isChecked(position));
            }
        }

        class AppViewHolder extends BaseViewHolder implements View.OnClickListener {
            ImageView iconView;
            TextView nameView;
            CheckedTextView checkBox;

            public AppViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                iconView = (ImageView) itemView.findViewById(R.id.iv_app_icon);
                nameView = (TextView) itemView.findViewById(R.id.iv_app_name);
                checkBox = (CheckedTextView) itemView.findViewById(R.id.check);
                checkBox.setCheckMarkDrawable(WpCheckBox.createStateDrawable(context, 0.0F));
            }

            @Override
            public void onClick(View v) {
                // The row's mark is toggled first and that new state is then stored for the
                // current adapter position, which keeps the view and the adapter in step.
                checkBox.toggle();
                AppListAdapter.this.setChecked(getAdapterPosition(), checkBox.isChecked(), false);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindAppHolder((AppViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createAppHolder(parent, viewType);
        }
    }

    private class SelectResultTask extends SimpleSafeTask{

        @Override
        protected Object doInBackgroundSafely() throws Exception {
            return   getSelectedApps();

        }

        @Override
        protected void onPostExecuteSafely(Object result, Exception e) throws Exception {
            handleResult((ArrayList<AppInfo.FastAppInfo>)result ,e);
        }

        @Override
        protected void onPreExecuteSafely() throws Exception {
            super.onPreExecuteSafely();
            // Disables the list and the checkbox so the selection cannot change while the checked
            // positions are being collected.
            appList.setEnabled(false);
            showSystemCheckBox.setEnabled(false);
        }

        protected ArrayList<AppInfo.FastAppInfo> getSelectedApps() throws Exception {
            // Returns null when nothing is checked. Otherwise it builds one FastAppInfo per
            // checked position and skips positions whose item is null, so the result may be
            // shorter than the position array.
            int checkedPositions[] = adapter.getCheckedPositions();
            ArrayList<AppInfo.FastAppInfo> fastInfoSet = null;
            if (checkedPositions != null && checkedPositions.length != 0) {
                fastInfoSet = new ArrayList<AppInfo.FastAppInfo>(checkedPositions.length);
                AppInfo info;
                for (int i = 0; i < checkedPositions.length; ++i) {
                    info = adapter.getItem(checkedPositions[i]);
                    if (info != null) {
                        fastInfoSet.add(new AppInfo.FastAppInfo(info));
                    }
                }
            }
            return  fastInfoSet;
        }

        protected void handleResult(ArrayList<AppInfo.FastAppInfo> fastInfoSet  ,Exception e) throws Exception {
             super.onPostExecuteSafely(fastInfoSet, e);
            if (fastInfoSet == null || fastInfoSet.isEmpty()) {
                // Both branches finish, so back always closes the screen.
                setResult(RESULT_CANCELED);
                finish();
            } else {
                Intent intent = new Intent();
                // Callers read the selection from the "selectAppResultSet" extra as a parcelable
                // ArrayList.
                intent.putParcelableArrayListExtra("selectAppResultSet", fastInfoSet);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
