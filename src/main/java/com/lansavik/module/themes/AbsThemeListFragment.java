/*
 * Base fragment for paged theme lists shown in a three-column grid. Subclasses supply requestData,
 * and results for request id 3 arrive in onLineResult. Unless the user is ad-free, the results get
 * a SpacerItem after every nine entries, and updateThemes then creates or fills the ThemeAdapter.
 * The category read from the fragment arguments feeds getCategoryId for those requests. The
 * loading, error and empty states are shown only while the adapter has no items, so a failed or
 * empty later page leaves the existing rows visible.
 */
package com.lansavik.module.themes;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.adapter.ListUtils;
import com.lansavik.baseui.app.CommonActivity;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.launcher.st.StatsTracker;
import com.lansavik.module.appstore.R;
import com.lansavik.module.store.BaseListFragment;
import com.lansavik.module.store.SpacerItem;
import com.lansavik.module.themes.adapter.ThemeAdapter;
import com.lansavik.module.themes.impl.ThemeServiceImpl;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.list.ListItem;
import com.lansavik.modules.category.Category;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.usercenter.UserCenterState;
import com.lansavik.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsThemeListFragment extends BaseListFragment {

    @Bind(name = "api")
    protected ApiClient apiService;
    @Bind(name = "usercenter")
    protected UserCenterState userCenter;
    @Bind(name = "AdModule")
    protected AdModule adModule;
    /**
     * Stays null until the first page of results reaches updateThemes, which creates it.
     */
    private ThemeAdapter themeAdapter;
    private Category category;

    @Override
    protected void initData() {
        super.initData();
        // Fills the @Bind fields before any request runs; the subclass requestData methods still
        // skip their call when apiService is null.
        ServiceLocator.inject(this, AbsThemeListFragment.class);

        setMenuEnabled(true);
        GridLayoutManager lm = createGridLayoutManager(3);
        // Rows have 3 columns: items of view type 2 take all three, and every other type takes
        // one.
        lm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int span = 1;
                // view type 2 fills the whole row
                switch (themeAdapter.getItemViewType(position)) {
                    case 2:
                        span = 3;
                        break;
                    default:
                        break;
                }
                return span;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {

        // The category is read before super.onActivityCreated runs, so getCategoryId already
        // returns it for any request made during that call.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("category")) {
                category = (Category) args.getSerializable("category");
                Logger.defaultLogger().log(category.toString());
            }
        }

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        // Fetches only when nothing is shown yet, so restoring a fragment that already holds items
        // does not reload; the first page is requested after paging is reset.
        if (ListUtils.isEmpty(themeAdapter)) {
            loadingState.startLoading();
            resetPaging();
            requestData(true);
        }
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(R.menu.menu_theme_list, menu);
        super.prepareMenu(menu, inflater);
    }

    @Override
    public boolean onWpMenuItemSelected(WpMenu menu) {
        // The theme store item is made visible only when the host is CategoryThemesActivity.
        if (CategoryThemesActivity.class.isInstance(getHostActivity())) {
            menu.findItem(R.id.menu_theme_store).setVisible(true);
        }
        return super.onWpMenuItemSelected(menu);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_search) {
            Intent intent = new Intent(getHostActivity(), ThemeSearchActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_download_manager) {
            ServiceLocator.getModule("download", com.lansavik.modules.download.DownloadService.class).showDownloadManager(getActivity());
        } else if (id == R.id.menu_setting) {
            ServiceLocator.getModule("configure", com.lansavik.modules.configure.ConfigService.class).openSettings(getActivity(), 0);
        } else if (id == R.id.menu_theme_store) {
            // Opens the theme store launch intent on page 2; FLAG_ACTIVITY_CLEAR_TOP brings an
            // existing instance forward and closes the activities above it.
            Intent intent = new ThemeServiceImpl().getLaunchIntent(getActivity());
            intent.putExtra("currentPage", 2);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        return super.onWpMenuActionSelected(item);
    }

    public Category getCategory() {
        return category;
    }

    public long getCategoryId() {
        Category category = getCategory();
        // Returns 0 when no category argument was given.
        return category == null ? 0 : category.getId();
    }

    @Override
    public void onLineResult(int id, int type, HttpResponse2 result) {
        // Only request id 3 is handled here; other ids are ignored.
        switch (id) {
            case 3:
                // The spinner and pull-to-refresh stop for every id-3 result, but a non-success
                // result changes nothing else.
                loadingState.stopLoading();
                pullToRefresh.onRefreshComplete();
                if (ApiResponseUtils.isSuccess(result)) {
                    TaskListResult response = (TaskListResult) result
                            .getData();
                    if (response != null && !response.isDataEmpty()) {
                        List<ListItem> themes = (List<ListItem>) response.data;
                        List<ListItem> items;
                        if (userCenter.isAdFree()) {
                            items = new ArrayList<ListItem>(themes.size());
                            items.addAll(themes);
                        } else {
                            // An ad break follows every 9 themes, including a last partial group;
                            // for example, 20 themes give groups 0-8, 9-17 and 18-19, so 3
                            // SpacerItems and 23 items in total.
                            items = new ArrayList<ListItem>(themes.size() + 5);
                            for (int i = 0; i < themes.size(); i += 9) {
                                items.addAll(themes.subList(i, Math.min(i + 9, themes.size())));
                                items.add(new SpacerItem());
                            }
                        }
                        Logger.dataLogger().info("!themes.isDataEmpty()");
                        // A first page replaces the adapter contents and later pages are appended.
                        updateThemes(items, response.page == 1);
                        pagingHelper.onPageLoaded();
                    } else {
                        // An empty page shows the empty state only if nothing is listed yet, and
                        // it tells the paging helper to stop.
                        Logger.dataLogger().info("themes.isDataEmpty()");
                        showEmptyState();
                        pagingHelper.onNoMoreData();
                    }
                }
                break;
        }
    }

    @Override
    public void onLineError(int id, int type, HttpResponse2 result, Throwable ex) {
        switch (id) {
            case 3:
                showLoadError();
                break;
        }
    }

    public void showLoadError() {
        pullToRefresh.onRefreshComplete();
        // The error view replaces the list only when there is nothing to show; otherwise only the
        // refresh indicator is stopped.
        if (ListUtils.isEmpty(themeAdapter)) {
            loadingState.error();
        }
    }

    @Override
    public void onLineStart(int id) {
        super.onLineStart(id);
        if (id == 3) {
            startLoadingIfEmpty();
        }
    }

    public void startLoadingIfEmpty() {
        if (ListUtils.isEmpty(themeAdapter)) {
            loadingState.startLoading();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        switch (themeAdapter.getItemViewType(position)) {
            // category entry
            case 0: {
                Category category = (Category) themeAdapter.getItem(position);
                // An id of -1 opens the category list screen, -3 opens the subject screen and
                // records a stats event, and any other id opens that category's theme pager.
                if (category.getId() == -1L) {
                    Bundle bundle = new Bundle();
                    bundle.putString("fragmentCategory", getString(R.string.launcher_menu_theme_store));
                    bundle.putString("fragmentTitle", getString(R.string.global_category));
                    CommonActivity.start(getActivity(), ThemeCategoryListFragment.class.getName(), bundle);
                } else if (category.getId() == -3L) {
                    startActivity(new Intent(getActivity(), ThemeSubjectActivity.class));
                    StatsTracker.getInstance().trackSubjectOpen("store");
                } else {
                    CategoryThemesActivity.launchCategory(getActivity(), category);
                }
            }
            break;

            // theme entry
            case 1: {
                ThemeEntry theme = (ThemeEntry) themeAdapter.getItem(position);
                ThemeDetailPageActivity.start(getActivity(), theme);
            }
            break;
        }
    }

    protected void updateThemes(List<ListItem> items, boolean init) {
        // The first call creates the adapter with the items whatever init is; if the fragment is
        // already detached, those items are dropped.
        if (themeAdapter == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            themeAdapter = new ThemeAdapter(activity, items);
            themeAdapter.setAdModule(adModule);
            pullToRefresh.getRefreshableView().setAdapter(themeAdapter);
        } else {
            if (!init) {
                themeAdapter.addItems(items);
            } else {
                themeAdapter.setItems(items);
            }
        }
        // Runs after every update, so a first load with no items switches to the empty state.
        showEmptyState();
    }

    public void showEmptyState() {
        if (ListUtils.isEmpty(themeAdapter)) {
            loadingState.empty();
        }
    }
}
