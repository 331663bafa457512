/*
 * Builds one tab of the online theme browser for a given list URL, stacking an optional search
 * bar, a three-column pull-to-refresh grid, a loading indicator and, when there is no search, an
 * ad strip. The sort and classid values read from the URL decide whether a first page is cached in
 * FileStore and shown at construction. loadData sends a ThemeListRequest with the current page and
 * search keyword, and OnlineResponseCallback passes the reply to onDataLoaded. onDataLoaded
 * replaces or extends items and turns on pulling in both directions. The scroll, refresh,
 * item-click and search listeners all call back into this tab's fields and methods.
 */
package com.lx.launcher.setting.view;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.common.request.PageInfo;
import com.app.common.util.ColorParser;
import com.app.common.util.FileStore;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.AdManager;
import com.lx.launcher.async.DataPaths;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.request.ThemeListRequest;
import com.lx.launcher.net.ThemeList;
import com.lx.launcher.setting.ThemeOnlineListAct;
import com.lx.launcher.setting.model.ThemeItem;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshGridView;
import com.lx.launcher.view.RefreshMode;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnlineThemeTab implements TabPage {

    /**
     * The sort and classid query values in this URL pick the cache key.
     */
    final String url;
    ImageLoader imageLoader;
    private LoadingText loadingText;
    private PullToRefreshGridView gridView;
    private View rootView;
    /**
     * Page to request next; null means the next load fetches the first page and replaces items.
     */
    private PageInfo nextPage;
    private OnlineThemeListAdapter adapter;
    ThemeOnlineListAct activity;
    PullRefreshListener<GridView> refreshListener = new OnlineRefreshListener2(
            this);
    AbsListView.OnScrollListener scrollListener = new OnlineScrollListener2(
            this);
    List<ThemeItem> items;
    int columnWidth;
    int columnHeight;
    /**
     * Extra query text for each request: empty until SearchClickListener sets it to an encoded
     * keywords= parameter.
     */
    String searchKeyword;
    /**
     * Non-null only in search mode; onPageShown uses it to recognise the search page.
     */
    private LinearLayout searchBar;
    /**
     * Read by SearchClickListener; null when search is off.
     */
    EditText searchInput;
    private ImageView searchButton;
    /**
     * Stays null unless the URL carries a positive sort or classid.
     */
    private String cacheKey;

    /**
     * Builds the tab without a search bar.
     */
    public OnlineThemeTab(ThemeOnlineListAct act, String pageUrl) {
        this(act, pageUrl, false);
    }

    /**
     * With useSearch set, a search bar is placed above the grid and the ad strip is left out.
     * Without it, the ad strip is added below the grid.
     */
    @SuppressWarnings("deprecation")
    public OnlineThemeTab(ThemeOnlineListAct act, String pageUrl,
            boolean useSearch) {
        activity = act;
        url = pageUrl;
        searchKeyword = "";
        imageLoader = new ImageLoader();
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);

        if (useSearch) {
            searchInput = new EditText(activity);
            searchInput.setBackgroundColor(Color.TRANSPARENT);
            searchInput.setTextColor(activity.textColor);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            // Focus goes to the input so the user can type straight away.
            searchInput.requestFocus();

            searchButton = new ImageView(activity);
            searchButton.setImageResource(R.drawable.search_btn);
            searchButton.setId(1000);
            searchButton.setOnClickListener(new SearchClickListener(this));

            searchBar = new LinearLayout(activity);
            LinearLayout.LayoutParams params;
            searchBar.setOrientation(LinearLayout.HORIZONTAL);
            searchBar.setGravity(Gravity.CENTER_VERTICAL);
            // On a white background the bar gets a black outline, otherwise a white one, so the
            // bar stays visible.
            if (activity.backgroundColor == Color.WHITE)
                searchBar.setBackgroundResource(R.drawable.stroke_black);
            else
                searchBar.setBackgroundResource(R.drawable.stroke_white);
            searchBar.addView(searchInput,
                    ViewUtils.createWeightParams(WRAP_CONTENT, WRAP_CONTENT, 1));
            params = ViewUtils.createLayoutParams(WRAP_CONTENT, WRAP_CONTENT);
            // These margins are raw pixels, not dp.
            params.setMargins(10, 0, 10, 0);
            searchBar.addView(searchButton, params);

            params = ViewUtils.createLayoutParams(MATCH_PARENT, WRAP_CONTENT);
            params.setMargins(10, 0, 10, 0);
            layout.addView(searchBar, params);
        }

        // createGrid must run before any adapter is built, because it sets columnWidth and
        // columnHeight.
        gridView = createGrid(3);
        // Pulling stays off until onDataLoaded receives a first page and switches the mode to
        // BOTH.
        gridView.setMode(RefreshMode.DISABLED);
        gridView.setOnScrollListener(scrollListener);
        gridView.getRefreshableView().setSelector(new ColorDrawable(
                activity.getSelectorColor()));
        // Zero height with weight 1 lets the grid take the space the other rows leave.
        layout.addView(gridView, ViewUtils.createWeightParams(MATCH_PARENT, 0, 1));

        loadingText = new LoadingText(activity);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setLoadingText(activity.getString(R.string.loading_text),
                activity.textColor);
        // Hidden until loadData starts a refresh.
        loadingText.setVisibility(View.GONE);
        layout.addView(loadingText,
                ViewUtils.createLayoutParams(MATCH_PARENT, WRAP_CONTENT));
        rootView = layout;

        gridView.setOnItemClickListener(new OnlineItemClickListener(this));
        // Reads the first sort=<digits> and classid=<digits> in the URL. Example: a URL ending in
        // sort=2&classid=5 gives sort 2 and classid 5, while a URL with neither keeps both at 0.
        int sort = 0, classid = 0;
        Pattern p = Pattern.compile("sort=\\d+");
        Matcher m = p.matcher(url);
        if (m.find()) {
            sort = ColorParser.parseInt(m.group(0).replace("sort=", ""));
        }
        p = Pattern.compile("classid=\\d+");
        m = p.matcher(url);
        if (m.find()) {
            classid = ColorParser.parseInt(m.group(0).replace("classid=", ""));
        }
        // With both values at zero there is no cache key, so no cached list is shown.
        if (sort > 0 || classid > 0) {
            cacheKey = DataPaths.getThemeListPath(sort, classid);
            items = (List<ThemeItem>) FileStore.load(cacheKey);
            // A cached list is shown at once; onPageShown still reloads, because nextPage is null.
            if (items != null) {
                adapter = new OnlineThemeListAdapter(this, activity,
                        activity.textColor, columnWidth, columnHeight);
                gridView.setAdapter(adapter);
            }
        }
        // Outside search mode the ad is requested once, here, with no dismiss listener.
        if (!useSearch) {
            View adView = LayoutInflater.from(activity).inflate(
                    R.layout.layout_ad, null);
            ((LinearLayout) rootView).addView(adView);
            ImageView adImage = (ImageView) adView.findViewById(R.id.wp_ad);
            ImageView adCloseButton = (ImageView) adView.findViewById(R.id.wp_ad_close);
            AdManager adManager = AdManager.getInstance();
            adManager.showRandomAd(activity, "AnallLauncher", adImage, adCloseButton, 4, null);
        }
    }

    /**
     * Uses the screen's shorter side as the width and its longer side as the height, so the sizes
     * do not depend on orientation. Example: on 720x1280 with a 20 px margin, columnWidth = (720 -
     * 80)/3 = 213 and columnHeight = 213*1280/720 = 378.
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
     * Called by OnlineScrollListener2 when the grid stops scrolling. It passes the visible
     * positions plus three to the loader, clamped to the item count: with 12 items and cells 6 to
     * 14 visible, to becomes 11 and the range passed is 6 to 14.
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
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * With refresh set, nextPage is cleared and the loading text is shown. Without it, the page in
     * nextPage is requested, which is the first page if none has arrived yet.
     */
    protected void loadData(boolean refresh) {
        if (refresh) {
            nextPage = null;
            loadingText.setVisibility(View.VISIBLE);
            loadingText.startLoading();
        }
        // searchKeyword goes with every request, so after a search each later page stays within
        // that search.
        new ThemeListRequest(activity, url, nextPage, searchKeyword).setRefresh(
                refresh).setListener(new OnlineResponseCallback(this)).execute();
    }

    /**
     * Whether the list is replaced or appended to is decided by nextPage, not by the refresh flag.
     */
    protected void onDataLoaded(boolean refresh, ThemeList result) {
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
            loadingText.stopLoading();
        }
        // A null or empty result only ends the refresh animation, keeping items and nextPage, so
        // the next pull retries the same page.
        if (result == null || result.isEmptyResult()) {
            gridView.onRefreshComplete();
            return;
        }

        // First page: replace the list, cache it, and enable pulling both ways.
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
            adapter = new OnlineThemeListAdapter(this, activity,
                    activity.textColor, columnWidth, columnHeight);
            gridView.setAdapter(adapter);
        }

        gridView.onRefreshComplete();
        // Saved last, so the next pull-up asks for the page after this one.
        nextPage = result.page;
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
    public LinearLayout[] getToolbarButtons() {
        return null;
    }

    @Override
    public boolean isHeaderHidden() {
        return false;
    }

    @Override
    public void onPageShown() {
        // The search page loads nothing until a keyword has been entered.
        if (searchBar != null && TextUtils.isEmpty(searchKeyword))
            return;
        // Outside the keyword check, a visible tab reloads from the first page when nothing is
        // shown or no page has been received, then resumes images.
        if (isListEmpty() || nextPage == null)
            loadData(true);
        imageLoader.resume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
