/*
 * Shows installed icon packages as a horizontal tab row above a four-column grid of icons, and the
 * grid is first filled from the online icon list. loadIcons binds the local packages to the tabs
 * and requests the online icons separately. Tapping a tab reads that package's icons into the
 * grid, replacing what is there. A local broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, reloads the tabs when the package list changes, and the three buttons
 * open the icon market or reload the online list.
 */
package com.lansavik.module.iconstore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.adapter.BaseViewHolder;
import com.lansavik.baseui.adapter.RectItemDecoration;
import com.lansavik.baseui.adapter.SpacesItemDecorationPro;
import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.rx.ResultSubscriber;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.module.appstore.R;
import com.lansavik.module.iconstore.adapter.IconPackageAdapter;
import com.lansavik.module.iconstore.service.IconStoreService;
import com.lansavik.module.iconstore.adapter.IconPackageItemAdapter;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.iconstore.IconStoreProvider;
import com.lansavik.modules.launcher.model.LauncherIcon;

import java.util.Collections;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class IconPackageTabFragment extends BaseWpFragment implements View.OnClickListener {

    RecyclerView tabList;
    RecyclerView iconList;
    IconStore iconRepository;
    /**
     * The grid's adapter; it starts empty and is replaced through setItems on every first-page
     * load.
     */
    IconPackageAdapter iconAdapter;
    protected SimpleViewWithLoadingState loadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver stays registered for the whole fragment lifetime, not only while the view
        // exists.
        IntentFilter filter = new IntentFilter("com.lansavik.module.iconstore.UPDATE_ICON_LIST");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, filter);
    }

    @Override protected int getLayoutId() {
        return R.layout.layout_icon_package_tab;
    }

    @Override protected void initData() {
        tabList = (RecyclerView) findViewById(R.id.tabList);
        loadingView = (SimpleViewWithLoadingState) findView(R.id.loading);
        iconList = (RecyclerView) loadingView.getDataView();
        findViewById(R.id.buttonAdd).setOnClickListener(this);
        findViewById(R.id.buttonCommon).setOnClickListener(this);
        findViewById(R.id.buttonSettings).setOnClickListener(this);
        tabList.setLayoutManager(
                new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabList.addItemDecoration(new RectItemDecoration(
                new Rect(LocalDisplay.dp2px(4), 0, LocalDisplay.dp2px(4), 0)));
        iconList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // Each cell is the screen width minus 16dp margins on both sides and three gaps between
        // four columns, divided by four; with dp2px(16) = 48 and dp8() = 24 on a 1080px screen
        // that gives (1080 - 96 - 72) / 4 = 228.
        int itemWidth = (LocalDisplay.getScreenWidth() - LocalDisplay.dp2px(16) * 2
                - LocalDisplay.dp8() * 3) / 4;
        iconAdapter = new IconPackageAdapter(getContext(), Collections.<LauncherIcon>emptyList(), itemWidth);
        // The host activity must implement IconSelectListener, or this cast throws
        // ClassCastException.
        iconAdapter.setSearchCallback((IconSelectListener) getActivity());
        iconList.setAdapter(iconAdapter);
        iconList.addItemDecoration(new SpacesItemDecorationPro(LocalDisplay.dp8(), 4));
        // The repository must be set before loadIcons, which reads it.
        iconRepository = ((IconStoreService) ServiceLocator
                .getModule("icon_store", IconStoreProvider.class))
                .getIconStore();
        loadIcons();
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.get().trace();
            // A broadcast can arrive after the fragment is detached; the refresh is skipped then.
            if (getActivity() != null) {
                bindIcons(iconRepository.refreshPackages());
            }
        }
    };

    private void bindIcons(Observable<List<IconPackage>> source) {
        source.observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object o) {
                        handleIcons((List<IconPackage>) o);
                    }

                    public void handleIcons(final List<IconPackage> list) {
                        super.onNext(list);
                        // Each emission builds a new tab adapter and swaps it in, so the tab row
                        // shows the latest list.
                        final IconPackageItemAdapter itemAdapter = new IconPackageItemAdapter(getContext(), list);
                        itemAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                            @Override public void onItemClick(BaseViewHolder holder) {
                                // The position is read at tap time so it matches the adapter's
                                // current contents.
                                IconPackage iconPackage = itemAdapter.items.get(holder.getAdapterPosition());
                                openPackage(iconPackage);
                            }
                        });
                        tabList.setAdapter(itemAdapter);
                    }
                });
    }

    private void loadIcons() {
        // Local tabs and online grid load independently, and either may finish first.
        bindIcons(iconRepository.loadPackages());
        loadOnlinePackages();
    }

    public void openPackage(IconPackage iconPackage) {
        // The loading indicator shows on subscribe and hides on completion or error; the package's
        // icons replace the grid contents.
        IconHelper.readIcons(iconPackage)
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        loadingView.startLoading();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        loadingView.stopLoading();
                    }
                })
                .subscribe(new ResultSubscriber() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onNext(Object o) {
                        handleLauncherIcons((List<LauncherIcon>) o);
                    }

                    public void handleLauncherIcons(List<LauncherIcon> list) {
                        super.onNext(list);
                        showPackages(list, true);
                    }
                });
    }

    private void loadOnlinePackages() {
        SubjectApi.storeApi().getIcons()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        // The spinner is shown only over an empty grid, so a reload keeps the
                        // current icons visible.
                        if (iconAdapter.isEmpty()) {
                            loadingView.startLoading();
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override public void call() {
                        loadingView.stopLoading();
                    }
                })
                .subscribe(new ApiSubscriber<ApiResponse<List<LauncherIcon>>>() {
                    @Override
                    public void onNext(ApiResponse<List<LauncherIcon>> response) {
                        handlePackages(response.data);
                    }

                    public void handlePackages(List<LauncherIcon> list) {
                        showPackages(list, true);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // doOnTerminate runs before this callback, so the spinner stops first,
                        // then the error state shows and the grid is cleared.
                        super.onError(e);
                        loadingView.error();
                        iconAdapter.setItems(Collections.<LauncherIcon>emptyList());
                    }
                });
    }

    public void showPackages(List<LauncherIcon> list, boolean isFirst) {
        // isFirst replaces the items; otherwise a non-empty list is appended. An empty list shows
        // the empty state either way: isFirst false with no items appends nothing and still shows
        // empty.
        if (isFirst) {
            iconAdapter.setItems(list);
        } else if (!list.isEmpty()) {
            iconAdapter.addItems(list);
        }
        if (list.isEmpty()) {
            loadingView.empty();
        }
    }

    void refreshAdapter() {
        iconAdapter.refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(updateReceiver);
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // buttonAdd and buttonSettings send the same ICON_MARKET action, the first with
        // currentPage set to 1; buttonCommon reloads the online list in place.
        if (id == R.id.buttonAdd) {
            Intent intent = new Intent("com.lansavik.action.ICON_MARKET");
            intent.putExtra("currentPage", 1);
            getActivity().startActivity(intent);
        } else if (id == R.id.buttonSettings) {
            Intent intent = new Intent("com.lansavik.action.ICON_MARKET");
            getActivity().startActivity(intent);
        } else if (id == R.id.buttonCommon) {
            loadOnlinePackages();
        }
    }
}
