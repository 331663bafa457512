/*
 * Builds a tab listing papers from the online picture service in pages of twelve, for lock screens
 * or, when paperType is 1, desk wallpapers, in the given order. A list saved earlier is read from
 * the file cache in the constructor and shown at once, yet the first showing still starts a
 * network load, since only a response sets pager. startLoad and loadMore send requests whose
 * results OnlineLoadCallback writes into the package-visible fields, while OnlineRefreshListener
 * and OnlineScrollListener drive paging and pause or resume the shared ImageLoader during
 * scrolling.
 */
package com.lx.launcher.setting.view;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.talnotor.screenlock.helper.LockScreenHelper;
import com.app.common.request.PageInfo;
import com.app.common.util.FileStore;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.http.PicListRequest;
import com.lx.launcher.setting.LockScreenPaperPickAct;
import com.lx.launcher.setting.model.DownloadItem;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshGridView;
import com.lx.launcher.view.RefreshMode;

import java.util.List;

public class OnlinePaperPage implements TabPage {
    LockScreenPaperPickAct activity;
    ImageLoader imageLoader;
    /**
     * Paging info from the last response; null means the next response starts a fresh list.
     */
    PageInfo pager;
    /**
     * Compared by the adapter with each paper's path to mark the selected one; "none" until
     * resolvePath runs.
     */
    String currentPath;
    int itemWidth;
    int itemHeight;

    List<DownloadItem> papers;
    private int order;
    int paperType;
    private View rootView;
    OnlinePaperAdapter adapter;
    PullToRefreshGridView gridView;
    LoadingText loadingText;
    /**
     * File cache key built from paper type and order, so each combination keeps its own saved
     * list.
     */
    String cacheKey;
    private LockScreenHelper settings;
    /**
     * Current-orientation screen size, used for cell size, image size and the request parameters.
     */
    int screenWidth;
    int screenHeight;

    public OnlinePaperPage(LockScreenPaperPickAct activity, int order, int paperType) {
        this.activity = activity;
        this.order = order;
        this.paperType = paperType;

        this.settings = new LockScreenHelper(this.activity);
        this.currentPath = "none";

        this.imageLoader = new ImageLoader();

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        // Read before createGrid, which divides by screenWidth.
        screenHeight = metrics.heightPixels;

        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        gridView = createGrid(3);
        gridView.setMode(RefreshMode.DISABLED);
        // scrollListener is a field initializer, so it is already set when the constructor body
        // runs.
        gridView.setOnScrollListener(scrollListener);
        container.addView(gridView, ViewUtils.weightedLayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));

        loadingText = new LoadingText(activity);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setLoadingText(this.activity.getString(R.string.loading_text), activity.textColor);
        loadingText.setVisibility(View.GONE);

        container.addView(loadingText, ViewUtils.layoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        rootView = container;

        this.cacheKey = com.lx.launcher.async.DataPaths.getOnlineListPath(this.paperType, order);
        Object cached = FileStore.readObject(this.cacheKey);
        if (cached != null) {
            // A cached list gets an adapter straight away; otherwise the grid has none until the
            // first response.
            this.papers = (List<DownloadItem>) cached;
            if (this.papers != null) {
                this.adapter = new OnlinePaperAdapter(this);
                gridView.setAdapter(this.adapter);
            }
        }
    }

    /**
     * Like the local page, except the desk wallpaper setting falls back only to "none", with no
     * default path.
     */
    private void resolvePath() {
        if(paperType != 1) {
            currentPath = settings.getLockWallpaper();
            if(currentPath == null) {
                currentPath = "none";
            }
            if("none".equals(currentPath)) {
                currentPath = BundleHelper.defaultLockPaper;
            }
        }else {
            currentPath = settings.getDeskWallpaper();
            if(currentPath == null) {
                currentPath = "none";
            }

        }
    }

    @Override
    public void notifyDataChanged() {
        resolvePath();
        if(adapter!=null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        return false;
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

    @Override
    public void onPageShown() {
        // A list shown without a pager came only from the cache, so it is reloaded from the first
        // page; a list already paged this session is just redrawn.
        if (!isEmpty()&&(pager!=null)&&(adapter!=null)) {
            adapter.notifyDataSetChanged();
        } else {
            startLoad();
        }
    }

    private boolean isEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    private PullToRefreshGridView createGrid(int colCount) {
        int spacing = (int) ViewUtils.dpToPx(activity, 10.0F);
        int width = screenWidth;

        if (paperType == 1) {
            colCount--;
            width = width * 2;
        }

        // Same sizing as the local page but from current width and height: a 1080 by 1920 portrait
        // screen with 30 px spacing gives 330 by 586 cells, or 510 by 453 for desk wallpapers.
        itemWidth = (screenWidth - spacing * colCount) / colCount;
        itemHeight = screenHeight * itemWidth / width;

        PullToRefreshGridView pullGrid = new PullToRefreshGridView(activity);
        pullGrid.setNumColumns(colCount);
        pullGrid.setHorizontalSpacing(spacing);
        pullGrid.setVerticalSpacing(spacing);
        pullGrid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        pullGrid.setFadingEdgeLength(0);
        pullGrid.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        return pullGrid;
    }

    private AdLoadCallback requestCallback = new OnlineLoadCallback(this);

    PullRefreshListener<GridView> refreshListener = new OnlineRefreshListener(this);

    final void startLoad() {
        // Clearing pager makes the callback replace the list instead of appending to it.
        pager = null;
        loadingText.setVisibility(View.VISIBLE);
        loadingText.startLoading();
        requestPage();
    }

    final void loadMore() {
        // only request while there is no page yet or more pages are available
        if (pager == null || pager.canLoadMore()) {
            gridView.showFooterLoading();
            requestPage();
        }
    }

    private void requestPage() {
        // typeid is 2 - paperType, so type 1 sends 1 and type 0 sends 2; setPage hands the current
        // pager to the request.
        String value = "typeid=" + (2 - paperType)
                + "&order=" + order
                + "&pagesize=" + 12
                + "&width=" + screenWidth
                + "&height=" + screenHeight;
        new PicListRequest(activity).setUrl("http://pics.example/wp8/PicList.aspx").setParams(value).setPage(pager).setCallback(requestCallback).execute();
    }

    AbsListView.OnScrollListener scrollListener = new OnlineScrollListener(this);

    final void loadVisibleImages() {
        int count = 0;
        if (adapter != null) {
            count = adapter.getCount();
        }
        int viewStart = gridView.getFirstVisiblePosition();
        int viewEnd = gridView.getLastVisiblePosition();
        // Clamps the range to the adapter's items; with no items the end becomes -1.
        if (viewEnd >= count) {
            viewEnd = count - 1;
        }
        imageLoader.setVisibleRange(viewStart, viewEnd);
        // Loading paused by scrolling starts again here.
        imageLoader.resume();
    }
}
