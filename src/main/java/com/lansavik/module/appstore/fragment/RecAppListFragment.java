/*
 * Recommended apps list with a banner at adapter position 0 that spans all three columns, followed
 * by app cells. requestData fetches banners (task code 57) when none are loaded, and 21 apps per
 * page (task code 56). Banner results are added to the adapter. App pages append, or replace the
 * list when pageType is 1, and paging advances, while an empty page ends paging. Clicks go through
 * listeners set on the adapter: app positions are shifted past the banner, and banner clicks are
 * passed to the tracker.
 */
package com.lansavik.module.appstore.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.adapter.OnItemClickListener;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.appstore.adapter.RecAdapter;
import com.lansavik.module.appstore.helper.AppTracker;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.appdata.model.AppItem;
import com.lansavik.modules.appdata.model.BannerItem;
import com.lansavik.modules.page.model.TaskListResult;

import java.util.Collections;
import java.util.List;

public class RecAppListFragment extends BaseListFragment {

    @Bind(name = "api")
    protected ApiClient apiService;

    protected RecAdapter recAdapter;
    /**
     * Created at the end of onRestoreData and used by both click listeners.
     */
    private AppTracker tracker;

    private  OnItemClickListener itemClickListener = new OnItemClickListener() {

        @Override
        public void onItemClick(View view, int position) {
            // the first adapter position is the banner
            position --;
            AppItem item = recAdapter.getItem(position);
            // The shifted index is used both for the adapter lookup and for the stat, so the first
            // app is reported as position 0.
            StatsTracker.getInstance().track(position, item.getId(), "recommend");
            tracker.onAppClick(item);
        }
    };

    /**
     * Each slider carries its BannerItem in its bundle under "banner"; the tracker handles what
     * the click does.
     */
    private BaseSliderView.OnSliderClickListener bannerClickListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView baseSlider) {
            BannerItem banner = (BannerItem) baseSlider.getBundle().getSerializable("banner");
            tracker.onBannerClick(banner);
        }
    };

    @Override
    public void onRestoreData(@Nullable Bundle data) {
        super.onRestoreData(data);
        ServiceLocator.inject(this);
        // Data is fetched only when recAdapter is null or empty. The adapter below is rebuilt either
        // way.
        if (ListUtils.isEmpty(recAdapter)) {
            loadingState.startLoading();
            resetPaging();
            requestData(true);
        }

        // A new adapter with both listeners is built on every restore, so banners and apps must
        // arrive again after a restore.
        recAdapter = new RecAdapter(getActivity(), Collections.<AppItem>emptyList());
        recAdapter.setBannerClickListener(bannerClickListener);
        recAdapter.setOnItemClickListener(itemClickListener);
        final GridLayoutManager layoutManager = createGridLayoutManager(3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Position 0 is the banner and fills the row of three; every other position is one
                // column.
                if (position == 0) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        pullToRefresh.getRefreshableView().setAdapter(recAdapter);
        // The item animator is turned off, and the base touchListener is detached; app clicks
        // arrive through itemClickListener on the adapter.
        pullToRefresh.getRefreshableView().setItemAnimator(null);
        pullToRefresh.getRefreshableView().removeOnItemTouchListener(touchListener);
        tracker = new AppTracker(getHostActivity());
    }



    @Override
    protected void requestData(boolean refresh) {
        // recAdapter can be null on the first call, because onRestoreData requests data before it
        // creates the adapter.
        if (recAdapter == null || ListUtils.isEmpty(recAdapter)) {
            loadingState.startLoading();
        }
        if (apiService != null) {
            // Banners are fetched while no adapter exists yet or it holds no banners; a loaded
            // banner list is not fetched again on refresh.
            if (recAdapter == null || recAdapter.getBanners().isEmpty()) {
                apiService.getService().fetchBanner("WPLauncher_store_banner", getLineTask());
            }
            // Apps come from "index_v311", 21 per page.
            apiService.getService().fetchApps("index_v311", 0, 0, getPageNumber(), 21, "appcool", getLineTask());
        }
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        // The fragment's own menu is inflated before the base class prepares it.
        inflater.inflate(R.menu.menu_app_list, menu);
        super.prepareMenu(menu, inflater);
    }

    @Override
    public void onLineResult(int taskCode, int status, HttpResponse2 response) {
        super.onLineResult(taskCode, status, response);
        // Loading stops for any task code, so a banner response alone also ends the loading state.
        loadingState.stopLoading();
        if (taskCode == 57) {
            if (ApiResponseUtils.isSuccess(response)) {
                List<BannerItem> list = (List<BannerItem>) response.getData();
                if (list != null && !list.isEmpty()) {
                    // Only a non-empty banner list is added to the adapter.
                    recAdapter.addItems(list);
                }
            }
        } else if (taskCode == 56) {
            pullToRefresh.onRefreshComplete();
            // Page 0 means a fresh load, so only then is lastUpdateTime set.
            if (pagingHelper.getPage() == 0) {
                lastUpdateTime = System.currentTimeMillis();
            }
            if (ApiResponseUtils.isSuccess(response)) {
                TaskListResult<AppItem> pageResult = (TaskListResult<AppItem>) response
                        .getData();
                if (pageResult == null || pageResult.isEmpty()) {
                    checkEmpty();
                    pagingHelper.finishLoad();
                } else {
                    // pageType 1 overwrites, any other value appends; a null or empty page
                    // finishes paging instead.
                    showItems(pageResult.items, pageResult.pageType == 1);
                    pagingHelper.nextPage();
                }
            }
        }
    }

    @Override
    public void onLineError(int taskCode, int status, HttpResponse2 response, Throwable e) {
        // Any failed task stops the refresh; the error view shows only while the list is empty.
        pullToRefresh.onRefreshComplete();
        if (ListUtils.isEmpty(recAdapter)) {
            loadingState.error();
        }
    }

    /**
     * Appends or replaces the app items, then shows the empty state if none remain.
     */
    private void showItems(List<AppItem> data, boolean overwrite) {
        if (!overwrite) {
            recAdapter.appendItems(data);
        } else {
            recAdapter.setItems(data);
        }
        checkEmpty();
    }

    /**
     * Shows the empty view while recAdapter is null or has no items.
     */
    public void checkEmpty() {
        if (ListUtils.isEmpty(recAdapter)) {
            loadingState.empty();
        }
    }
}
