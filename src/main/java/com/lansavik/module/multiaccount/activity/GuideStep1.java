/*
 * Lets the user pick apps during the first-run guide. loadApps reads the app list from
 * AppRepository on a computation thread and splits it into two groups, each behind a header row.
 * It then shows them with the first group pre-checked. The next button runs saveSelectedApps,
 * which collects the checked rows, adds each app through AppRepository off the main thread under a
 * loading dialog, and then either launches the multiaccount module and finishes or asks the user
 * to pick first. Both pipelines share loadSubscription: saving refuses to start while it is
 * active, and onDestroyView unsubscribes it.
 */
package com.lansavik.module.multiaccount.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansavik.modules.launcher.model.AppCellItem;
import com.squareup.picasso.Picasso;
import com.lansavik.common.log.Logger;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.CheckableAdapter;
import com.lansavik.baseui.view.dialog.LoadingDialog;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.majorui.MajorFragment;
import com.lansavik.module.multiaccount.R;
import com.lansavik.module.multiaccount.Interface.ItemSpacingDecoration;
import com.lansavik.module.multiaccount.Interface.MultiAccountInterface;
import com.lansavik.module.multiaccount.Interface.SystemAppChecker;
import com.lansavik.module.multiaccount.models.AppModel;
import com.lansavik.module.multiaccount.models.AppRepository;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GuideStep1 extends MajorFragment implements View.OnClickListener {

    RecyclerView recyclerView;
    Button nextButton;
    private AppAdapter adapter;
    /**
     * Holds whichever pipeline started last, loading or saving.
     */
    private Subscription loadSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.multiaccount_layout_first_guide;
    }

    @Override
    protected void initViews() {
        View view = getRootView();
        recyclerView = (RecyclerView) ViewFinder.find(view, R.id.list);
        nextButton = (Button) ViewFinder.find(view, R.id.next_step);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getResources().getString(R.string.select_app));
        loadApps();
    }

    @Override
    public void onClick(View v) {
        if (nextButton == v) saveSelectedApps();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops a running load or save when the view goes away, so neither touches a destroyed
        // view. This also dismisses the save dialog through doOnUnsubscribe.
        if (null != loadSubscription && !loadSubscription.isUnsubscribed()) loadSubscription.unsubscribe();
    }

    public void loadApps() {
        // Raw Func1 and Subscriber types are used, so values pass as Object and are cast back
        // inside each step.
        loadSubscription = AppRepository.AppQuery.observeApps(getActivity())
                .subscribeOn(Schedulers.computation())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return toAppList((List<AppModel>) o);
                    }
                    public AppList toAppList(List<AppModel> models) {
                        ArrayList<AppItem> systemList = new ArrayList<>(8);
                        ArrayList<AppItem> others = new ArrayList<>(16);
                        for (AppModel model : models) {
                            AppItem item = new AppItem();
                            item.type = AppViewHolder.ITEM_VIEW_TYPE_SINGLE_SELECT;
                            // The icon URI comes from the package name and is later loaded by
                            // Picasso in bindItem.
                            item.iconUri = Uri.parse(AppCellItem.buildIconUri(model.packageName));
                            item.title = model.appName;
                            item.app = model;
                            // Apps that SystemAppChecker marks as system apps form the first
                            // group, shown under the normal_app header. Their count goes into
                            // userAppCount; the rest go under other_app with their count in
                            // systemAppCount.
                            if (SystemAppChecker.isSystemApp(model.packageName)) {
                                systemList.add(item);
                            } else {
                                others.add(item);
                            }
                        }

                        // Two extra slots leave room for up to two header rows.
                        ArrayList<AppItem> result = new ArrayList<>(systemList.size() + others.size() + 2);
                        AppList list = new AppList();
                        list.items = result;
                        // A header is added only for a non-empty group. For example, 3 system apps
                        // and 5 others give header, 3 apps, header, 5 apps: 10 rows with
                        // userAppCount 3.
                        if (!systemList.isEmpty()) {
                            result.add(new AppItem(AppViewHolder.ITEM_VIEW_TYPE_GROUP_TEXT, getResources().getString(R.string.normal_app)));
                            result.addAll(systemList);
                            list.userAppCount = systemList.size();
                            // The items are already copied into result, so the temporary list is
                            // emptied.
                            systemList.clear();
                        }
                        if (!others.isEmpty()) {
                            result.add(new AppItem(AppViewHolder.ITEM_VIEW_TYPE_GROUP_TEXT, getResources().getString(R.string.other_app)));
                            result.addAll(others);
                            list.systemAppCount = others.size();
                            others.clear();
                        }

                        return list;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Object o) {
                        showApps((AppList) o);
                    }

                    public void showApps(AppList list) {
                        Context context = getActivity();
                        adapter = new AppAdapter(context, list.items);
                        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        recyclerView.addItemDecoration(new ItemSpacingDecoration(context));
                        if (list.userAppCount > 0) {
                            // Positions 1 through userAppCount are the first group's rows right
                            // after its header at 0, so the whole first group starts checked. With
                            // no first group, the count is 0 and nothing is checked.
                            for (int i = 1; i <= list.userAppCount; i++) {
                                adapter.setChecked(i, true, false);
                            }
                        }
                        // The adapter is attached only after the initial checks are set, so the
                        // first layout already shows them.
                        recyclerView.setAdapter(adapter);
                    }
                });
    }

    private void saveSelectedApps() {
        // While a load or an earlier save is still running, the tap only logs and returns.
        if (null != loadSubscription && !loadSubscription.isUnsubscribed()) {
            Logger.getInstance().debug("已经在搞事情");
            return;
        }
        // Disabled to stop repeat taps; only the error path and the empty-selection path enable it
        // again.
        nextButton.setEnabled(false);
        final LoadingDialog loadingDialog = new LoadingDialog(getActivity(), 0,
                getResources().getString(R.string.wait_process), false, null
        );
        loadingDialog.setMessage(getResources().getString(R.string.app_process));
        loadingDialog.show();
        // The adapter as it is at tap time is passed in, so its checked positions are read on the
        // computation thread.
        loadSubscription = Observable.just(adapter)
                .subscribeOn(Schedulers.computation())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return collectSelectedApps((AppAdapter) o);
                    }
                    public List<AppModel> collectSelectedApps(AppAdapter adapter) {
                        int[] positions = adapter.getCheckedPositions();
                        ArrayList<AppModel> appModels = new ArrayList<>(positions.length);
                        for (int position : positions) {
                            AppItem model = adapter.getItem(position);
                            // Each checked position is mapped back to its AppModel; positions with
                            // no item are skipped.
                            if (model != null) appModels.add(model.app);
                        }
                        return appModels;
                    }
                })
                .doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        saveApps((List<AppModel>) o);
                    }

                    // Each app is added separately, and a failure is printed and skipped so one
                    // bad app does not stop the rest.
                    public void saveApps(List<AppModel> models) {
                        AppRepository repository = new AppRepository(getActivity());
                        for (AppModel model : models) {
                            try {
                                repository.addApp(model);
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnUnsubscribe(new Action0() {
                    @Override
                    public void call() {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new Subscriber() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            e.printStackTrace();
                        }
                        nextButton.setEnabled(true);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object o) {
                        onAppsSaved((List<AppModel>) o);
                    }

                    public void onAppsSaved(List<AppModel> savedApps) {
                        loadingDialog.dismiss();
                        // 没有选择做任何操作
                        if ((savedApps != null && !savedApps.isEmpty()) || adapter.getCheckedPositions().length > 0) {
                            MultiAccountInterface multiAccount = ServiceLocator.getModule("multiaccount", MultiAccountInterface.class);
                            // Launches the multiaccount module before finishing this guide's
                            // activity.
                            multiAccount.launch(getActivity());
                            GuideStep1.this.finishActivity();
                        } else {
                            nextButton.setEnabled(true);
                            GuideStep1.this.showToast(getResources().getString(R.string.select_app_first));
                        }
                    }
                });
    }

    /**
     * Result of loadApps: the row list plus the sizes of the first and second groups.
     */
    private static class AppList {
        ArrayList<AppItem> items;
        int userAppCount;
        int systemAppCount;
    }

    /**
     * One list row: a header uses only type and title, while an app row also carries an icon URI
     * and its AppModel.
     */
    private static class AppItem {
        int type;
        Uri iconUri;
        CharSequence title;
        AppModel app;

        public AppItem(int type, CharSequence title) {
            this.type = type;
            this.title = title;
        }

        public AppItem() {
        }

        public CharSequence getTitle() {
            return this.title;
        }
    }

    /**
     * Serves both row types; a header passes a bare TextView, so views missing from it are
     * whatever ViewFinder returns.
     */
    private class AppViewHolder extends BaseViewHolder implements View.OnClickListener {

        static final int ITEM_VIEW_TYPE_SINGLE_SELECT = 0;
        static final int ITEM_VIEW_TYPE_GROUP_TEXT = 1;
        TextView nameText;
        ImageView iconView;
        Checkable checkBox;

        public AppViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) ViewFinder.find(itemView, R.id.name);
            iconView = (ImageView) ViewFinder.find(itemView, R.id.icon);
            checkBox = (Checkable) ViewFinder.find(itemView, R.id.check);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row toggles only when it has an icon view. NO_POSITION is skipped, since it occurs
            // while the row is leaving the adapter.
            if (iconView != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    adapter.toggleItemChecked(position, true);
                }
            }
        }
    }

    private class AppAdapter extends CheckableAdapter<AppItem> {

        private Picasso imageLoader;

        public AppAdapter(Context context, List<AppItem> items) {
            super(context, items);
            imageLoader = Picasso.with(context);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((AppViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return newViewHolder(parent, viewType);
        }

        @Override
        public int getItemViewType(int position) {
            AppItem item = getItem(position);
            // Falls back to the app-row type when no item exists at that position.
            return item != null ? item.type : AppViewHolder.ITEM_VIEW_TYPE_SINGLE_SELECT;
        }

        public AppViewHolder newViewHolder(ViewGroup parent, int viewType) {
            AppViewHolder holder;
            if (viewType == AppViewHolder.ITEM_VIEW_TYPE_SINGLE_SELECT) {
                holder = new AppViewHolder(inflater.inflate(R.layout.multiaccount_item_app_check, parent, false));
            } else {
                TextView view = new TextView(parent.getContext());
                // The header TextView gets the R.id.name id so the holder's lookup finds it as
                // nameText.
                view.setId(R.id.name);
                view.setMinHeight(LocalDisplay.dp2px(32));
                view.setPadding(LocalDisplay.dp2px(16), 0, 0, 0);
                view.setGravity(Gravity.CENTER_VERTICAL);
                view.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_primary));
                holder = new AppViewHolder(view);
            }

            return holder;
        }

        public void bindItem(AppViewHolder holder, int position) {
            AppItem item = getItem(position);
            if (item.type == AppViewHolder.ITEM_VIEW_TYPE_SINGLE_SELECT) {
                holder.nameText.setText(item.getTitle());
                // Icons are resized to 48 dp square before loading into the recycled view.
                imageLoader.load(item.iconUri).resize(LocalDisplay.dp2px(48), LocalDisplay.dp2px(48)).into(holder.iconView);
                // Set on every bind because holders are reused, and the adapter's checked state is
                // the source of truth.
                holder.checkBox.setChecked(isChecked(position));
            } else {
                holder.nameText.setText(item.getTitle());
            }
        }
    }
}
