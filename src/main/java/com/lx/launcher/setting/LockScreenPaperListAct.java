/*
 * Shows a paged grid of downloadable wallpapers, either for one category passed in the intent or
 * for keyword search when no category is given. initContent builds the page and, for a category,
 * starts the first request at once. requestPics sends a query built from the paper type, the
 * keywords or category id, and the screen size, and answers come back through onResponse, which
 * appends to items and creates or refreshes the adapter. The loading flag, pageInfo and items are
 * shared by loadMore, reload and the search button; a reload or a new search empties the list and
 * resets paging before requesting. The pull-to-refresh, scroll and request-callback objects are
 * separate classes that get this activity and call back into its package-visible methods.
 */
package com.lx.launcher.setting;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.talnotor.screenlock.helper.LockScreenHelper;
import com.app.common.request.BaseXmlResponse;
import com.app.common.request.PageInfo;
import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.async.ImageLoader;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.http.PicListRequest;
import com.lx.launcher.net.PicList;
import com.lx.launcher.setting.model.DownloadItem;
import com.lx.launcher.setting.model.PicClass;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.RefreshMode;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshGridView;

import java.util.List;

public class LockScreenPaperListAct extends ViewPageAct implements View.OnClickListener {

    /**
     * Results gathered across pages. The first page's own list object becomes this list, and later
     * reloads and searches clear it rather than replace it.
     */
    List<DownloadItem> items = null;
    private LockScreenPaperAdapter adapter;
    Context context;
    int paperType;

    com.lx.launcher.async.ImageLoader loader;
    private LinearLayout searchLayout;
    private EditText searchEdit;
    private ImageView searchButton;
    private PullToRefreshGridView gridView;
    private LoadingText loadingText;

    /**
     * Set just before each request and cleared in onResponse; loadMore and reload start nothing
     * while it is true.
     */
    private boolean loading = false;
    private PicListRequest picRequest;
    /**
     * Paging state from the last successful page. Null means the next request starts from the
     * first page, and loadMore treats null as "more available".
     */
    PageInfo pageInfo;
    private PicClass picClass;
    private String keywords;

    private LockScreenHelper lockScreenHelper;
    /**
     * Replaced in onResume from the helper; null or "none" there becomes
     * BundleHelper.DEFAULT_PAPER.
     */
    String paperKey = "";

    int screenWidth;
    int screenHeight;
    int itemWidth;
    int itemHeight;
    private int spacing;

    /**
     * Same instance as loader, assigned in initContent; loadVisibleImages feeds it the on-screen
     * range.
     */
    com.lx.launcher.async.ImageLoader imageLoader;

    @Override
    protected void initContent() {
        context = this;
        imageLoader = new ImageLoader();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // A value of 1 gives the desktop title and a narrower grid; any other value is handled as
        // lock screen.
        paperType = getIntent().getIntExtra("papertype", 0);
        lockScreenHelper = new LockScreenHelper(context);
        loader = imageLoader;
        picClass = (PicClass) getIntent().getSerializableExtra("type_info");
        // With a category the list loads immediately. Without one the page opens in search mode:
        // title layout hidden, search row shown, and nothing loads until keywords are entered.
        if (picClass != null) {
            int titleId =
                    paperType == 1 ? R.string.desk_wallpaper
                            : R.string.lockscreen_wallpaper;
            titleBar.setText(getString(titleId));
            // createSearchLayout creates loadingText and gridView, so it must run before they are
            // touched on the next lines.
            addPage(picClass.getName(), createSearchLayout());
            loadingText.setVisibility(View.VISIBLE);
            loadingText.startLoading();
            loading = true;
            requestPics();
        } else {
            titleBar.setText(getString(R.string.search_lockscreen_paper));
            titleLayout.setVisibility(View.GONE);
            addPage("", createSearchLayout());
            searchLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the search row, the pull-to-refresh grid and the loading text, and stores each in a
     * field that requestPics, onResponse and onClick rely on.
     */
    private View createSearchLayout() {
        searchEdit = new EditText(context);
        searchEdit.setBackgroundColor(0);
        searchEdit.setTextColor(textColor);
        searchEdit.setFocusable(true);
        searchEdit.setFocusableInTouchMode(true);
        searchEdit.requestFocus();

        searchButton = new ImageView(context);
        searchButton.setImageResource(R.drawable.search_btn);
        // onClick switches on this fixed id.
        searchButton.setId(1000);
        searchButton.setOnClickListener(this);

        searchLayout = new LinearLayout(context);
        searchLayout.setOrientation(LinearLayout.HORIZONTAL);
        searchLayout.setGravity(Gravity.CENTER_VERTICAL);
        if (backgroundColor == Color.WHITE) {
            searchLayout.setBackgroundResource(R.drawable.stroke_black);
        } else {
            searchLayout.setBackgroundResource(R.drawable.stroke_white);
        }

        searchLayout.addView(
                searchEdit,
                ViewUtils.weightParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        LinearLayout.LayoutParams lp = ViewUtils.linearParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(10, 0, 10, 0);
        searchLayout.addView(searchButton, lp);
        // Hidden by default; only the search-mode branch of initContent shows it.
        searchLayout.setVisibility(View.GONE);

        gridView = createGrid(3);
        gridView.setMode(RefreshMode.BOTH);
        gridView.setOnRefreshListener(refreshListener);
        gridView.setFooterVisible(true);
        gridView.setOnScrollListener(scrollListener);

        loadingText = new LoadingText(context);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setLoadingText(context.getString(R.string.loading_text), textColor);
        loadingText.setVisibility(View.GONE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearParams = ViewUtils.linearParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        int px = (int) ViewUtils.dip2px(context, 10f);
        linearParams.setMargins(px, px, px, px);
        layout.addView(searchLayout, linearParams);
        // Weight 1 lets the grid take the height left between the search row and the loading text.
        layout.addView(gridView, ViewUtils.weightParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 1));
        linearParams = ViewUtils.linearParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        linearParams.gravity = Gravity.CENTER;
        layout.addView(loadingText, linearParams);

        return layout;
    }

    /**
     * Works out the column count and tile size from the screen. Example with a 720x1280 screen and
     * spacing of 20 px: n=3 gives itemWidth=(720-60)/3=220 and itemHeight=220*1280/720=391; with
     * paperType 1, n=2 and width=1440 give itemWidth=(720-40)/2=340 and
     * itemHeight=340*1280/1440=302.
     */
    private PullToRefreshGridView createGrid(int n) {
        spacing = (int) ViewUtils.dip2px(context, 10f);
        int width = screenWidth;
        if (paperType == 1) {
            // Desktop wallpapers drop one column and double the width used for the aspect ratio,
            // so their tiles come out wider and shorter.
            n--;
            width = width * 2;
        }
        itemWidth = (screenWidth - spacing * n) / n;
        itemHeight = itemWidth * screenHeight / width;
        PullToRefreshGridView gridView = new PullToRefreshGridView(context);
        gridView.setNumColumns(n);
        gridView.setHorizontalSpacing(spacing);
        gridView.setVerticalSpacing(spacing);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setFadingEdgeLength(0);
        gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        return gridView;
    }

    private void requestPics() {
        // paperType 0 sends typeid=2 and paperType 1 sends typeid=1.
        String url = "typeid=" + (2 - paperType);
        // Keywords take precedence over the category. With neither, onResponse(null) only clears
        // the loading state and no request is sent.
        if (!TextUtils.isEmpty(keywords)) {
            url += "&keywords=" + BundleHelper.encode(keywords);
        } else if (picClass != null) {
            url += "&classid=" + picClass.getId();
        } else {
            onResponse(null);
            return;
        }
        url += "&pagesize=12&width=" + screenWidth + "&height=" + screenHeight;
        // A null pageInfo asks for the first page; otherwise the request continues from the last
        // page received.
        picRequest = new PicListRequest(context).setUrl("http://wallpaper.example/wp8/PicList.aspx").setParams(url).setPage(pageInfo)
                .setCallback(loadCallback);
        picRequest.execute();
    }

    private AdLoadCallback loadCallback = new LockScreenPaperListCallback(this);

    private PullRefreshListener<GridView> refreshListener = new LockScreenPaperRefreshListener(this);

    /**
     * Stops once pageInfo reports no more pages, and the loading check keeps two page requests
     * from overlapping.
     */
    final void loadMore() {
        if (!loading && (pageInfo == null || pageInfo.canLoadMore())) {
            loading = true;
            gridView.showFooterLoading();
            requestPics();
        }
    }

    final void reload() {
        if (!loading) {
            if (items != null) {
                items.clear();
            }
            // Clearing pageInfo makes the next request start again from the first page.
            pageInfo = null;
            loadingText.setVisibility(View.VISIBLE);
            loadingText.startLoading();
            loading = true;
            requestPics();
        }
    }

    /**
     * Always ends the loading state first. A null response, or one that is not a PicList, only
     * stops the spinners and leaves items and pageInfo unchanged. The adapter is created on the
     * first page that arrives and only notified after that.
     */
    public void onResponse(BaseXmlResponse response) {
        loading = false;

        if (gridView.isRefreshing()) {
            gridView.onRefreshComplete();
        }

        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
            loadingText.stopLoading();
        }

        if (response != null) {
            List<DownloadItem> pics = null;
            if (response instanceof PicList) {
                pics = ((PicList) response).pics;
            }

            if (pics != null) {
                pageInfo = response.page;
                if (items == null) {
                    // items takes over the response's list object, so later appends and clears act
                    // on that same list.
                    items = pics;
                } else {
                    items.addAll(pics);
                }
                if (items != null) {
                    if (adapter == null) {
                        adapter = new LockScreenPaperAdapter(this);
                        gridView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 1000:
                String text = searchEdit.getText().toString();
                // Empty text, or text equal to the current keywords, does nothing, so repeated
                // taps do not restart the same search.
                if (!TextUtils.isEmpty(text) && !text.equals(keywords)) {
                    // A request still in flight is cancelled, so its late answer cannot join the
                    // new search's results.
                    if (picRequest != null) {
                        picRequest.cancel(false);
                    }
                    keywords = text;
                    loadingText.setVisibility(View.VISIBLE);
                    loadingText.startLoading();
                    loading = true;
                    if (items != null) {
                        items.clear();
                    }
                    // Reset together with the cleared items so the new search starts from page
                    // one.
                    pageInfo = null;
                    requestPics();
                    // Hides the soft keyboard once the search has been sent.
                    InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    manager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops cached bitmaps whose keys contain this class name.
        BitmapCache.evictKeysContaining("LockScreenPaperListAct");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume, and the adapter is notified afterwards so the grid redraws
        // with the current key.
        paperKey = lockScreenHelper.getPaperKey();
        if (paperKey == null) {
            paperKey = "none";
        }
        if ("none".equals(paperKey)) {
            paperKey = BundleHelper.DEFAULT_PAPER;
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    AbsListView.OnScrollListener scrollListener = new LockScreenPaperScrollListener(this);

    /**
     * Gives the image loader the on-screen positions and resumes it. The last position is clamped
     * to the data: with 12 items and a last visible position of 13, end becomes 11; with no
     * adapter, end becomes -1.
     */
    final void loadVisibleImages() {
        int size = adapter == null ? 0 : adapter.getCount();
        int first = gridView.getFirstVisiblePosition();
        int end = gridView.getLastVisiblePosition();
        if (end >= size)
            end = size - 1;
        imageLoader.setVisibleRange(first, end);
        imageLoader.resume();
    }
    
}
