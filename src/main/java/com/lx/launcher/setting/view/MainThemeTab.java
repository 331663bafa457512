/*
 * Builds one tab of the theme browser for a fixed sort order, stacking a three-column
 * pull-to-refresh grid of themes, a loading indicator and an ad strip. On construction it shows
 * any first page cached in FileStore, and onPageShown starts a fresh load whenever the list is
 * empty or no page has been received yet. loadData sends a ThemeListRequest for the first page or
 * for the page held in nextPage, and MainResponseCallback passes the reply to onDataLoaded.
 * onDataLoaded replaces or extends items, caches a first page and turns on pulling in both
 * directions. The scroll and refresh listeners call back into this tab, and ThemeMainAdapter is
 * built with the column sizes that createGrid computes.
 */
package com.lx.launcher.setting.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.common.request.PageInfo;
import com.app.common.util.FileStore;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.AdManager;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.request.ThemeListRequest;
import com.lx.launcher.net.ThemeList;
import com.lx.launcher.setting.ThemeMainAct;
import com.lx.launcher.setting.model.ThemeItem;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshGridView;
import com.lx.launcher.view.RefreshMode;

import java.util.List;

public class MainThemeTab implements TabPage {

    /**
     * Page size 12 and the sort value are fixed when the tab is built.
     */
    final String url;
    private String keyword;
    ImageLoader imageLoader;
    private LoadingText loadingText;
    private PullToRefreshGridView gridView;
    private View rootView;
    /**
     * Page to request next; null means the next load fetches the first page and replaces items
     * rather than appending to them.
     */
    private PageInfo nextPage;
    private ThemeMainAdapter adapter;
    ThemeMainAct activity;
    PullRefreshListener<GridView> refreshListener = new MainRefreshListener(
            this);
    AbsListView.OnScrollListener scrollListener = new ThemeViewScrollListener(
            this);
    /**
     * Cached or first-page list, grown by later pages; stays null until one of them is loaded.
     */
    List<ThemeItem> items;
    /**
     * Cell size in pixels, set by createGrid and passed to every adapter built here.
     */
    int columnWidth;
    int columnHeight;
    private ImageView adImage;
    private ImageView adCloseButton;
    /**
     * Set by AdLoadedListener; once it is true, loadData stops asking the ad manager for an ad.
     */
    boolean adLoaded;
    private LinearLayout searchBar;
    /**
     * FileStore key for the cached first page of this sort, with class id 0.
     */
    private String cacheKey;

    public MainThemeTab(ThemeMainAct act, int sort) {
        activity = act;
        url = "http://themes.example/wp8/ThemeList.aspx?pagesize=12&sort="
                + sort;
        keyword = "";
        imageLoader = new ImageLoader();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        // createGrid must run before any adapter is built, because it sets columnWidth and
        // columnHeight.
        gridView = createGrid(3);
        // Pulling stays off until a first page arrives; onDataLoaded then switches the mode to
        // BOTH and attaches the refresh listener.
        gridView.setMode(RefreshMode.DISABLED);
        gridView.setOnScrollListener(scrollListener);
        gridView.getRefreshableView().setSelector(new ColorDrawable(
                activity.getSelectorColor()));
        // Zero height with weight 1 lets the grid take whatever space the loading text and ad
        // strip leave.
        layout.addView(gridView, ViewUtils.createWeightParams(MATCH_PARENT, 0, 1));

        loadingText = new LoadingText(activity);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setLoadingText(activity.getString(R.string.loading_text),
                activity.textColor);
        loadingText.setVisibility(View.GONE);
        layout.addView(loadingText,
                ViewUtils.createLayoutParams(MATCH_PARENT, WRAP_CONTENT));
        rootView = layout;

        gridView.setOnItemClickListener(new MainItemClickListener(this));
        cacheKey = DataPaths.getThemeListPath(sort, 0);
        // A missing or unreadable cache leaves items null and no adapter, so the grid starts
        // empty.
        try {
            items = (List<ThemeItem>) FileStore.load(cacheKey);
        } catch (Exception e) {
        }
        // Even with a cached list shown, onPageShown still reloads, because nextPage is still
        // null.
        if (items != null) {
            adapter = new ThemeMainAdapter(this, activity, activity.textColor,
                    columnWidth, columnHeight);
            gridView.setAdapter(adapter);
        }
        // The ad strip goes last, below the loading text, and its image and close views are kept
        // for loadData.
        View adView = LayoutInflater.from(activity).inflate(
                R.layout.layout_ad, null);
        ((LinearLayout) rootView).addView(adView);
        adImage = (ImageView) adView.findViewById(R.id.wp_ad);
        adCloseButton = (ImageView) adView.findViewById(R.id.wp_ad_close);
    }

    /**
     * Uses the screen's shorter side as the width and its longer side as the height, so the sizes
     * are the same in either orientation. Example: on a 720x1280 screen with a 20 px margin,
     * columnWidth = (720 - 4*20)/3 = 213 and columnHeight = 213*1280/720 = 378, after integer
     * division.
     */
    private PullToRefreshGridView createGrid(int column) {
        int margin = (int) ViewUtils.dpToPx(activity, 10);
        DisplayMetrics displayMetrics = activity.getResources()
                .getDisplayMetrics();
        int width = Math.min(displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        int height = Math.max(displayMetrics.widthPixels,
                displayMetrics.heightPixels);
        columnWidth = (width - ((column + 1) * margin)) / column;
        columnHeight = columnWidth * height / width;

        PullToRefreshGridView gv = new PullToRefreshGridView(activity);
        gv.setNumColumns(column);
        gv.setHorizontalSpacing(margin);
        gv.setVerticalSpacing(margin);
        gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gv.setFadingEdgeLength(0);
        gv.setScrollBarStyle(GridView.SCROLLBARS_OUTSIDE_OVERLAY);
        return gv;
    }

    private boolean isListEmpty() {
        return adapter == null || adapter.isEmpty();
    }

    /**
     * Gives the image loader the visible positions plus three beyond them, clamped to the item
     * count, then resumes it. Example: with cells 6 to 14 visible and 12 items, to is clamped to
     * 11 and the range passed is 6 to 14.
     */
    final void preloadVisibleImages() {
        int count = adapter == null ? 0 : adapter.getCount();
        int from = gridView.getFirstVisiblePosition();
        int to = gridView.getLastVisiblePosition();
        if (to >= count)
            to = count - 1;
        imageLoader.setVisibleRange(from, to + 3);
        imageLoader.resume();
    }

    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With refresh set, nextPage is cleared and the loading text is shown. Without it, the page in
     * nextPage is requested, and that is also the first page if no page has arrived yet.
     */
    protected void loadData(boolean refresh) {
        if (refresh) {
            nextPage = null;
            loadingText.setVisibility(View.VISIBLE);
            loadingText.startLoading();
        }
        // The result comes back through MainResponseCallback, which calls onDataLoaded with the
        // same refresh flag.
        new ThemeListRequest(activity, url, nextPage, keyword).setRefresh(
                refresh).setListener(new MainResponseCallback(this)).execute();
        // An ad is requested on every load until the dismiss listener sets adLoaded.
        if (!adLoaded) {
            AdManager adManager = AdManager.getInstance();
            adManager.showRandomAd(activity, "AnallLauncher", adImage,
                    adCloseButton, 4, new AdLoadedListener(this));
        }
    }

    /**
     * Whether the list is replaced or appended to is decided by nextPage, not by the refresh flag.
     */
    protected void onDataLoaded(boolean refresh, ThemeList result) {
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
            loadingText.stopLoading();
        }
        // A null or empty result only ends the refresh animation; items and nextPage are kept, so
        // the next pull asks for the same page again.
        if (result == null || result.isEmptyResult()) {
            gridView.onRefreshComplete();
            return;
        }

        // First page: replace the list, cache it, and enable pulling both ways now that there is
        // something to page through.
        if (nextPage == null) {
            items = result.themes;
            FileStore.save(items, cacheKey);
            gridView.setMode(RefreshMode.BOTH);
            gridView.setFooterVisible(true);
            gridView.setOnRefreshListener(refreshListener);
        } else
            items.addAll(result.themes);

        // The adapter is created only after items holds a list.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        else {
            adapter = new ThemeMainAdapter(this, activity, activity.textColor,
                    columnWidth, columnHeight);
            gridView.setAdapter(adapter);
        }

        gridView.onRefreshComplete();
        // Saved last, so the next pull-up asks for the page after the one just shown.
        nextPage = result.page;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode,
            Intent data) {
        return false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public LinearLayout[] getToolbarButtons() {
        return null;
    }

    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    /**
     * Runs when the tab becomes visible. It reloads from the first page if nothing is shown or no
     * page has been received, then resumes image loading and redraws the cells.
     */
    @Override
    public void onPageShown() {
        if (searchBar != null && TextUtils.isEmpty(keyword))
            return;
        if (isListEmpty() || nextPage == null)
            loadData(true);
        imageLoader.resume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
