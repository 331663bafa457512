/*
 * Builds one grid page of themes for a given status, loading pages through ThemeListRequest and
 * caching the first page on disk under a key derived from the status. The constructor shows any
 * cached list with pull refresh disabled. onPageShown starts a reset load, and onLoadResult then
 * replaces or appends to the shared themes list, enables pulling in both directions after a first
 * page arrives, and advances the cursor used by the next request. The adapter and the scroll
 * listener read themes, status, mImageLoader and the row size from this page.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.app.common.request.PageInfo;
import com.app.common.util.FileStore;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.net.ThemeList;
import com.lx.launcher.request.ThemeListRequest;
import com.lx.launcher.setting.MyShareThemeAct;
import com.lx.launcher.setting.model.ThemeItem;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshGridView;
import com.lx.launcher.view.RefreshMode;

import java.util.List;

/**
 * 主题列表页
 */
public class ThemeListPage implements TabPage {
    final MyShareThemeAct activity;
    private View rootView;
    final String url;
    private String cacheKey;

    private LinearLayout contentLayout;

    /**
     * Set to empty in the constructor and sent with every request.
     */
    private String query;

    private PullToRefreshGridView refreshView;
    PullRefreshListener<GridView> refreshListener = new GridRefreshListener(this);
    AbsListView.OnScrollListener scrollListener = new ThemeListScrollListener(this);

    private LoadingText loadingText;

    private ThemeListAdapter adapter;

    ImageLoader mImageLoader;
    /**
     * Shared with ThemeListAdapter; null until the disk cache or a first result supplies it, and
     * later pages are appended to it in place.
     */
    List<ThemeItem> themes;

    /**
     * Paging cursor from the last result; null means the next load fetches the first page and
     * replaces themes.
     */
    private PageInfo nextCursor;
    /**
     * Selects the server list and the cache key; status 3 also makes items clickable and shows
     * apply counts.
     */
    int status;

    /**
     * Cell size, computed by createGridView before any adapter is built.
     */
    int rowWidth;
    int rowHeight;

    public ThemeListPage(MyShareThemeAct act, int status) {
        this.activity = act;
        this.status = status;
        this.url = "http://themes.example/wp8/ThemeListByUser.aspx?lxt=" + "&status=" + status;
        this.query = "";
        mImageLoader = new ImageLoader();

        LinearLayout themeLayout = new LinearLayout(act);
        themeLayout.setOrientation(LinearLayout.VERTICAL);

        // Must run before any adapter is created, because it sets rowWidth and rowHeight, which
        // the adapter copies.
        refreshView = createGridView(3);
        // Pull refresh stays off until onLoadResult receives a first page.
        refreshView.setMode(RefreshMode.DISABLED);
        refreshView.setOnScrollListener(scrollListener);
        refreshView.getRefreshableView().setSelector(new ColorDrawable(this.activity.getSelectorColor()));
        themeLayout.addView(refreshView, ViewUtils.weightedParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        loadingText = new LoadingText(this.activity);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setLoadingText(this.activity.getString(R.string.loading_text), this.activity.textColor);
        loadingText.setVisibility(View.GONE);
        themeLayout.addView(loadingText, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.rootView = themeLayout;

        // Only the status 3 list opens theme details on tap.
        if (status == 3) {
            refreshView.setOnItemClickListener(new ThemeItemClickListener(this));
        }

        cacheKey = DataPaths.themeListCacheKey(status);
        // Shows the cached first page at once; with no cache the grid stays empty until
        // onPageShown loads.
        themes = (List<ThemeItem>) FileStore.load(cacheKey);
        if (themes != null) {
            this.adapter = new ThemeListAdapter(this, this.activity, this.activity.textColor, rowWidth, rowHeight);
            refreshView.setAdapter(adapter);
        }
    }

    private PullToRefreshGridView createGridView(int columns) {
        int margin = (int) ViewUtils.dipToPx(activity, 12.0f);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Uses the screen's short and long sides, so the cell size is the same in either
        // orientation.
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        // For a 1080x1920 screen with a 36px margin and 3 columns: rowWidth = (1080 - 36*4) / 3 =
        // 312 and rowHeight = 1920 * 312 / 1080 = 554.
        this.rowWidth = (w - margin * (columns + 1)) / columns;
        this.rowHeight = h * this.rowWidth / w;

        PullToRefreshGridView refreshView = new PullToRefreshGridView(activity);
        refreshView.setNumColumns(columns);
        refreshView.setHorizontalSpacing(margin);
        refreshView.setVerticalSpacing(margin);
        refreshView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        refreshView.setFadingEdgeLength(0);
        refreshView.setPadding(margin, margin, margin, margin);
        refreshView.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        return refreshView;
    }

    private boolean isAdapterEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    /**
     * 加载可见部分的缩略图
     */
    final void loadVisibleThumbnails() {
        int count = adapter == null ? 0 : adapter.getCount();
        int startIndex = refreshView.getFirstVisiblePosition();
        int endIndex = refreshView.getLastVisiblePosition();
        // Clamps the range to real items: with 10 items and a last visible position of 11,
        // endIndex becomes 9, and with no adapter it becomes -1.
        if (endIndex >= count) {
            endIndex = count - 1;
        }
        mImageLoader.setVisibleRange(startIndex, endIndex);
        // Restarts loading that ThemeListScrollListener paused while the grid moved.
        mImageLoader.resume();
    }

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    @Override
    public LinearLayout[] getToolbarButtons() {
        return null;
    }

    /**
     * 加载数据
     *
     * @param reset 是否重新加载第一页
     */
    protected void loadThemes(boolean reset) {
        if (reset) {
            // Dropping the cursor makes the request ask for the first page and makes onLoadResult
            // replace the list.
            nextCursor = null;
            loadingText.setVisibility(View.VISIBLE);
            loadingText.startLoading();
        }
        // The result comes back through ThemeListCallback into onLoadResult.
        new ThemeListRequest(activity, url, nextCursor, query)
                .setRefresh(reset)
                .setListener(new ThemeListCallback(this))
                .execute();
    }

    @Override
    public void onPageShown() {
        // contentLayout is never assigned in this class, so this hinges on the second test: on
        // first show nextCursor is null and a reset load runs even when the cache filled the grid,
        // and later shows skip it once a cursor is held and the grid has items.
        if ((contentLayout == null || !TextUtils.isEmpty(query)) && (isAdapterEmpty() || nextCursor == null)) {
            loadThemes(true);
        }
    }

    /**
     * 数据到达
     */
    protected void onLoadResult(final boolean reset, final ThemeList result) {
        // Only a reset load shows the loading text, so only that case needs hiding it.
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
            loadingText.stopLoading();
        }

        // Ends the pull animation whether or not the load succeeded.
        refreshView.onRefreshComplete();

        // A null or empty result leaves the list, the cursor and the refresh mode as they were.
        if (result != null && !result.isEmptyResult()) {
            // A null cursor marks a first-page load: the list is replaced and cached, and pulling
            // in both directions is enabled.
            if (nextCursor == null) {
                themes = result.themes;
                FileStore.save(themes, cacheKey);
                refreshView.setMode(RefreshMode.BOTH);
                refreshView.setFooterVisible(true);
                refreshView.setOnRefreshListener(refreshListener);
            } else {
                // Later pages are appended to the same list object that the adapter reads.
                themes.addAll(result.themes);
            }

            if (this.adapter != null) {
                this.adapter.notifyDataSetChanged();
            } else {
                this.adapter = new ThemeListAdapter(this, this.activity, this.activity.textColor, this.rowWidth, this.rowHeight);
                refreshView.setAdapter(this.adapter);
            }
            // Updated after the branch above, so that branch still sees a null cursor for a first
            // page.
            nextCursor = result.page;
        }
    }

}
