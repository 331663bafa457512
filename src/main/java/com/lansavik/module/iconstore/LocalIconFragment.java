/*
 * Shows the icon packages already on the device in a two-column grid and opens the detail screen
 * for a tapped package. The first load goes through requestData, which reads iconStore.loadIcons
 * on an IO thread. Later loads come from a local broadcast, sent by sendUpdateBroadcast, whose
 * receiver calls iconStore.reloadIcons. Both paths feed subscribers from createIconSubscriber,
 * which replace the adapter's list and set the loading state to empty or error. The receiver is
 * registered in onCreate and removed in onDestroy.
 */
package com.lansavik.module.iconstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.common.log.Logger;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.iconstore.adapter.IconAdapter;
import com.lansavik.module.iconstore.service.IconStoreService;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.icon.IconStoreContract;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * 本地icon
 */
public class LocalIconFragment extends BaseListFragment {

    private IconStore iconStore;
    private IconAdapter adapter;

    /**
     * Any caller with a Context can trigger a reload in each registered fragment; the action
     * string must match the filter built in onCreate.
     */
    public static void sendUpdateBroadcast(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(
                new Intent("com.lansavik.module.iconstore.UPDATE_ICON_LIST"));
    }

    @Override
    public void onRestoreData(@Nullable Bundle bundle) {
        super.onRestoreData(bundle);
        IconStoreService service = (IconStoreService) ServiceLocator.getModule("icon_store", IconStoreContract.class);
        assert service != null;
        // requestData and reloadLocalIcons both dereference iconStore, so it is set here before
        // the first requestData call.
        iconStore = service.getIconStore();

        RecyclerView recyclerView = pullToRefresh.getRefreshableView();
        adapter = new IconAdapter(getContext(), Collections.<IconPackage>emptyList());
        recyclerView.setAdapter(adapter);
        createGridLayoutManager(2);
        resetPaging();
        // Pull-to-refresh is turned off; later reloads arrive through the update broadcast.
        pullToRefresh.setMode(PullToRefreshBase.Mode.DISABLED);
        requestData(true);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        IntentFilter updateFilter = new IntentFilter("com.lansavik.module.iconstore.UPDATE_ICON_LIST");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(updateReceiver, updateFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Pairs with the registration in onCreate, so the receiver does not outlive the fragment.
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(updateReceiver);
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.getInstance().flush();

            // A broadcast that arrives while the fragment has no activity is ignored.
            if (getActivity() != null) {
                reloadLocalIcons();
            }
        }
    };

    private void reloadLocalIcons() {
        // Unlike requestData, no subscribeOn is applied, so the reload runs on whatever scheduler
        // reloadIcons itself uses; results still arrive on the main thread.
        iconStore.reloadIcons()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        LocalIconFragment.this.loadingState.startLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        LocalIconFragment.this.loadingState.stopLoading();
                    }
                })
                .subscribe(createIconSubscriber());
    }

    @Override
    protected void requestData(boolean reset) {

        iconStore.loadIcons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        Logger.getInstance().flush();
                        LocalIconFragment.this.loadingState.startLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        LocalIconFragment.this.loadingState.stopLoading();
                    }
                })
                .subscribe(createIconSubscriber());
    }

    /**
     * setItems replaces rather than appends, so each load shows exactly the store's current list.
     * An empty list also switches loadingState to empty, and an error switches it to error.
     */
    private ResultSubscriber<List<IconPackage>> createIconSubscriber() {
        return new ResultSubscriber() {
            @Override
            public void onNext(Object result) {
                showIcons((List) result);
            }

            public void showIcons(List<IconPackage> list) {
                LocalIconFragment.this.adapter.setItems(list);
                if (list.isEmpty()) {
                    LocalIconFragment.this.loadingState.empty();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                LocalIconFragment.this.loadingState.error();
            }
        };
    }

    @Override
    protected void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        IconDetailFragment.open(getContext(), adapter.getItem(position));
    }
}
