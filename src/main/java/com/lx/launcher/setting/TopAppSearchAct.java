/*
 * Searches the app store: an input box and a button drive paged requests to the search endpoint,
 * and the results fill a pull-to-refresh list. Searches go through the handler as message 200,
 * posted with a 500 ms delay. onResume always schedules one, and onPause cancels any that is still
 * pending. The first page replaces the item list and turns on pull-up loading, and later pages are
 * appended, with pageToken carrying the server's paging position between requests.
 */
package com.lx.launcher.setting;

import android.annotation.SuppressLint;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.common.request.PageInfo;
import com.app.common.util.ViewUtils;
import com.lx.launcher.NoSearchAct;
import com.lx.launcher.R;
import com.lx.launcher.download.DownloadChangeBroadcast;
import com.lx.launcher.download.DownloadTask;
import com.lx.launcher.net.AppList;
import com.lx.launcher.request.PagedRequest;
import com.lx.launcher.setting.model.AppItem;
import com.lx.launcher.view.LoadingText;
import com.lx.launcher.view.PullRefreshListener;
import com.lx.launcher.view.PullToRefreshListView;
import com.lx.launcher.view.RefreshMode;

import java.util.List;

public class TopAppSearchAct extends NoSearchAct {

    /**
     * Message 200 is posted to this handler only through scheduleSearch.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new TopAppSearchHandler(this);
    List<DownloadTask> downloadTasks;
    List<AppItem> items;
    /**
     * null means the next load requests the first page.
     */
    PageInfo pageToken;
    /**
     * Appended as-is to the search URL, so it must carry its own query part.
     */
    String queryString;
    /**
     * Both colors stay 0 when the theme mode is not 0, 1 or 2.
     */
    int backgroundColor;
    int textColor;
    private LinearLayout filterBar;
    private LoadingText loadingText;
    private PullToRefreshListView refreshList;
    TopAppSearchAdapter adapter;
    private DownloadChangeBroadcast downloadReceiver;
    private int padding;
    PullRefreshListener<ListView> refreshListener = new TopAppSearchRefreshListener(this);

    void setIconBitmap(ImageView b, Bitmap bit) {
        int backgroundColor;
        // A null bitmap clears the image and shows a fixed background color; a real bitmap gets
        // background 0, which is transparent.
        if (bit == null) {
            backgroundColor = -12369085;
        } else {
            backgroundColor = 0;
        }
        b.setBackgroundColor(backgroundColor);
        b.setImageBitmap(bit);
    }

    void onPageLoaded(AppList pr, boolean more) {
        if (loadingText.getVisibility() == View.VISIBLE) {
            loadingText.setVisibility(View.GONE);
            loadingText.stopLoading();
        }
        // The refresh completes even for a null or empty result, so the list is not left
        // refreshing; such a result leaves items and pageToken unchanged.
        refreshList.onRefreshComplete();
        if (pr == null || pr.isEmptyResult()) {
            return;
        }
        // A null pageToken marks the first page: items are replaced and the list switches from
        // DISABLED to pull-up loading. Example: if the first search returns page A, items becomes
        // A's apps, and the next pull-up sends A's page token and appends.
        if (pageToken == null) {
            items = pr.getApps();
            refreshList.setMode(RefreshMode.PULL_UP_TO_REFRESH);
            refreshList.setFooterVisible(true);
            refreshList.setOnRefreshListener(refreshListener);
        } else {
            items.addAll(pr.getApps());
        }
        // The adapter is created on the first non-empty result; later results only notify it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            adapter = new TopAppSearchAdapter(this);
            refreshList.setAdapter(adapter);
        }
        pageToken = pr.page;
    }

    // Delays the search by 500 ms; a newer request replaces a pending one
    private void scheduleSearch() {
        // Example: calls at 0 ms and 300 ms leave a single message, due at 800 ms.
        handler.removeMessages(200);
        handler.sendEmptyMessageDelayed(200, 500);
    }

    final void loadPage(boolean before) {
        // before set to true starts a new search: clearing pageToken requests the first page, so
        // onPageLoaded replaces items instead of appending.
        if (before) {
            pageToken = null;
            loadingText.setVisibility(View.VISIBLE);
            loadingText.startLoading();
        }
        String url = "http://api.launcher.example/wp8/SearchList.aspx" + queryString;
        new PagedRequest(this, url, pageToken, true).setRefresh(before).setCallback(new TopAppSearchCallback(this)).start();
    }

    private void unregisterDownloads() {
        // Also cancels a pending search so none fires while paused.
        handler.removeMessages(200);
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    private void buildLayout() {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText(getResources().getString(R.string.store));
        title.setTextColor(textColor);
        title.setPadding(0, 10, 0, 0);

        layout.addView(title, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        final EditText input = new EditText(this);
        input.setBackgroundColor(Color.TRANSPARENT);
        input.setTextColor(textColor);
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        ImageView searchButton = new ImageView(this);
        searchButton.setImageResource(R.drawable.search_btn);
        searchButton.setId(1000);
        searchButton.setOnClickListener(new  TopAppSearchClickListener(this, input));

        filterBar = new LinearLayout(this);
        filterBar.setOrientation(LinearLayout.HORIZONTAL);
        filterBar.setGravity(Gravity.CENTER_VERTICAL);
        // A white background gets the black stroke; any other background, including 0 from an
        // unknown theme mode, gets the white one.
        if (backgroundColor == Color.WHITE) {
            filterBar.setBackgroundResource(R.drawable.stroke_black);
        } else {
            filterBar.setBackgroundResource(R.drawable.stroke_white);
        }
        filterBar.addView(input, ViewUtils.weightedParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        LinearLayout.LayoutParams params = ViewUtils.linearParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        filterBar.addView(searchButton, params);

        params = ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 10, 0);
        layout.addView(filterBar, params);

        refreshList = createRefreshList();
        refreshList.setDividerHeight(0);
        // Pull loading stays off until onPageLoaded receives the first results.
        refreshList.setMode(RefreshMode.DISABLED);
        ListView listView = refreshList.getRefreshableView();
        listView.setSelector(new ColorDrawable(getDividerColor()));
        listView.setCacheColorHint(0);
        // Height 0 with weight 1 lets the list fill the space left between the filter bar and the
        // loading text.
        layout.addView(refreshList, ViewUtils.weightedParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        loadingText = new LoadingText(this);
        loadingText.setGravity(Gravity.CENTER);
        loadingText.setLoadingText(getString(R.string.loading_text), textColor);
        loadingText.setVisibility(View.GONE);
        layout.addView(loadingText, ViewUtils.linearParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setPadding(padding, 0, 0, 0);
        setContentView(layout);
    }

    private PullToRefreshListView createRefreshList() {
        PullToRefreshListView pullToRefresh = new PullToRefreshListView(this);
        pullToRefresh.setPadding(padding, padding, padding, padding);
        ListView listView = pullToRefresh.getRefreshableView();
        listView.setFadingEdgeLength(0);
        listView.setDividerHeight(padding);
        // An empty ColorDrawable with its height set to padding leaves blank space of that height
        // between rows.
        listView.setDivider(new ColorDrawable());
        pullToRefresh.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        return pullToRefresh;
    }

    private int getDividerColor() {
        // Only a black background gets the dark selector color; every other value gets the light
        // one.
        if (backgroundColor == Color.BLACK) {
            return Color.parseColor("#313131");
        } else {
            return Color.parseColor("#dddddd");
        }
    }

    public void triggerSearch() {
        scheduleSearch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int theme = settings.getThemeMode();
        // Modes 1 and 2 both give white text on black, and mode 0 gives black on white.
        if (theme == 1) {
            textColor = Color.WHITE;
            backgroundColor = Color.BLACK;
        } else if (theme == 2) {
            textColor = Color.WHITE;
            backgroundColor = Color.BLACK;
        } else if (theme == 0) {
            textColor = Color.BLACK;
            backgroundColor = Color.WHITE;
        }
        // 12 dp in pixels, used for list insets, row spacing and the layout's left padding; it
        // must be set before buildLayout reads it.
        padding = (int) ViewUtils.dpToPx(this, 12.0f);
        buildLayout();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterDownloads();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Any receiver still held is dropped before registering, so only one is registered.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        downloadReceiver = new DownloadChangeBroadcast(this);
        registerReceiver(downloadReceiver, new IntentFilter("app_download_broadcast_action"));
        // Every resume, including the first, posts message 200.
        scheduleSearch();
    }
}
