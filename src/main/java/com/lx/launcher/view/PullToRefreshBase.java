/*
 * Stacks a hidden header text, a list view made by the subclass, and a hidden footer with a
 * spinner. Pull-down comes from touch events: onInterceptTouchEvent records a start point when the
 * list is at its top and takes over the gesture once the finger moves far enough down, then
 * onTouchEvent shows the header and refreshes on release past the threshold. Load-more comes from
 * onScroll when the last item is in view. Both paths go through startRefresh, whose refreshing
 * flag blocks new work until onRefreshComplete.
 */
package com.lx.launcher.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list or grid with a header shown when it is pulled down at the top (refresh) and a footer
 * shown when it reaches its end (load more). Which of the two work is set with setMode.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout
        implements AbsListView.OnScrollListener {

    /** Single callback for lists that only refresh by pulling down. */
    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);

        String getRefreshText();
    }

    private final T refreshableView;
    private final TextView headerView;
    private final LinearLayout footerView;
    private final TextView footerText;
    private RefreshMode mode = RefreshMode.PULL_DOWN_TO_REFRESH;
    private PullRefreshListener<T> listener;
    private OnRefreshListener<T> simpleListener;
    private AbsListView.OnScrollListener scrollListener;
    private boolean refreshing;
    private boolean footerVisible;
    /**
     * Y of the touch-down that may start a pull; -1 means no pull is tracked, and onTouchEvent
     * passes events on while it is negative.
     */
    private float downY = -1;
    private final int threshold;

    public PullToRefreshBase(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 60 dp in pixels, the pull distance that triggers a refresh; at density 2 it is 120 px,
        // so the padding below is 20 px and interception starts after 30 px of downward movement.
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                getResources().getDisplayMetrics());
        int pad = threshold / 6;

        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(pad, pad, pad, pad);
        headerView.setTextColor(Color.GRAY);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        refreshableView = createRefreshableView(context);
        // The base takes the list's only scroll listener slot for its end-of-list check, so
        // outside listeners are set through setOnScrollListener here and forwarded.
        refreshableView.setOnScrollListener(this);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        footerView = new LinearLayout(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
        footerText = new TextView(context);
        footerText.setTextColor(Color.GRAY);
        footerText.setPadding(pad, 0, 0, 0);
        footerView.addView(footerText);
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(RefreshMode mode) {
        // A null mode is stored as DISABLED; leaving the pull-up modes also hides a footer that
        // may be showing.
        this.mode = mode == null ? RefreshMode.DISABLED : mode;
        if (!this.mode.canPullUp()) {
            footerView.setVisibility(GONE);
        }
    }

    public RefreshMode getMode() {
        return mode;
    }

    public void setOnRefreshListener(PullRefreshListener<T> listener) {
        this.listener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.simpleListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    /** Whether the footer may show while more is loaded at the end of the list. */
    public void setFooterVisible(boolean visible) {
        footerVisible = visible;
        if (!visible) {
            footerView.setVisibility(GONE);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starts a pull-down refresh from code. */
    public void setRefreshing() {
        startRefresh(true);
    }

    /** Shows the footer as loading, for a load started from code. */
    public void showFooterLoading() {
        footerText.setText(label());
        footerView.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setVisibility(GONE);
        footerView.setVisibility(GONE);
    }

    public int getFirstVisiblePosition() {
        return refreshableView.getFirstVisiblePosition();
    }

    public int getLastVisiblePosition() {
        return refreshableView.getLastVisiblePosition();
    }

    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener l) {
        refreshableView.setOnItemClickListener(l);
    }

    /**
     * The full listener's text wins when both kinds are set; no listener or a null text gives an
     * empty label.
     */
    private String label() {
        String text = null;
        if (listener != null) {
            text = listener.getLastUpdateLabel();
        } else if (simpleListener != null) {
            text = simpleListener.getRefreshText();
        }
        return text == null ? "" : text;
    }

    private void startRefresh(boolean pullDown) {
        // Ignores requests while one is running, so repeated scroll callbacks at the list's end
        // start only one load. The pull-up path calls only the full listener; a simple listener
        // never hears of load-more.
        if (refreshing) {
            return;
        }
        refreshing = true;
        if (pullDown) {
            headerView.setText(label());
            headerView.setVisibility(VISIBLE);
            if (listener != null) {
                listener.onPullDownToRefresh(this);
            } else if (simpleListener != null) {
                simpleListener.onRefresh(this);
            }
        } else {
            if (footerVisible) {
                showFooterLoading();
            }
            if (listener != null) {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private boolean isAtTop() {
        if (refreshableView.getChildCount() == 0) {
            return true;
        }
        // At top means the first item is visible with its top edge not above the list's top
        // padding, or the list has no children yet.
        return refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mode.canPullDown() && !refreshing) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downY = isAtTop() ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Interception starts after a quarter of the threshold, 15 dp, of downward
                    // movement with the list still at its top; shorter moves stay with the list so
                    // it can scroll and take clicks.
                    if (downY >= 0 && ev.getY() - downY > threshold / 4f && isAtTop()) {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (downY < 0) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                headerView.setText(label());
                // The header shows only while the finger is more than the threshold below the
                // start point, as a sign that letting go now will refresh.
                headerView.setVisibility(ev.getY() - downY > threshold ? VISIBLE : GONE);
                return true;
            case MotionEvent.ACTION_UP:
                boolean pulled = ev.getY() - downY > threshold;
                // After this reset onTouchEvent passes events on until a new touch-down at the top
                // records a start point; while refreshing, onInterceptTouchEvent records none.
                downY = -1;
                headerView.setVisibility(GONE);
                if (pulled) {
                    startRefresh(true);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                headerView.setVisibility(GONE);
                return true;
            default:
                return true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Fires when the last item is in view, for example first 10 plus 5 visible against 15
        // items; an empty list never triggers, and the refreshing flag stops repeats until
        // onRefreshComplete.
        if (mode.canPullUp() && !refreshing && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startRefresh(false);
        }
    }
}
