/*
 * A list view with a footer-based loading indicator and a load-more trigger near the end of the
 * list. State changes are posted as messages to a Handler, which shows, hides or removes the
 * footer, records the state as 1, 0 or -1, and reports it to the LoadingListener. An internal
 * scroll listener stays installed at all times. It asks the LoadingListener to load more when
 * scrolling goes idle or flings within three rows of the end, and it forwards every scroll event
 * to the caller's own listener. An empty view set before any adapter is held back and applied once
 * an adapter arrives.
 */
package com.lansavik.module.search.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;

public class SearchListView extends ListView {
    
    private LoadingListener loadingListener;
    private LinearLayout footerView;
    private int loadingState = 0;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the view. Message 0 adds the footer only when the list has no footer yet, scrolls
     * to the last child and shows it. Message 1 hides the footer, and message 2 removes it
     * entirely. Every message, including unknown ones, ends by reporting the current state to the
     * LoadingListener.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (getFooterViewsCount() == 0) {
                        addFooterView(footerView, null, false);
                        setSelection(getChildCount()-1);
                    }
                    footerView.setVisibility(View.VISIBLE);
                    loadingState = 1;
                    break;
                case 1:
                    footerView.setVisibility(View.GONE);
                    loadingState = 0;
                    break;
                case 2:
                    removeFooterView(footerView);
                    loadingState = -1;
                    break;
                default:
                    break;
            }
            if(loadingListener != null) {
                loadingListener.onStateChanged(SearchListView.this, loadingState);
            }
        }
    };
    
    public SearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops pending state messages, so no footer change or listener callback runs after the
        // view has left its window.
        handler.removeCallbacksAndMessages(null);
    }
    
    private void initView() {
        this.setDivider(new ColorDrawable(getResources().getColor(R.color.gray)));
        this.setDividerHeight(1);
        this.setCacheColorHint(0);
        this.setVerticalScrollBarEnabled(true);
        this.internalScrollListener = new InternalScrollListener();
        super.setOnScrollListener(this.internalScrollListener);
        // In edit mode no footer is inflated, so footerView stays null.
        if(!isInEditMode()) {
            this.createFooterView();
        }
    }
    
    private OnScrollListener userScrollListener;
    private OnScrollListener internalScrollListener;
    
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The caller's listener is only stored. The internal listener is put back on the
        // superclass, so the load-more check keeps running and passes each event on to the stored
        // listener.
        userScrollListener = l;
        super.setOnScrollListener(internalScrollListener);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    public void setLoadingView(View loadingView) {
        if (loadingView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) loadingView;
            final int count = group.getChildCount();
            View child;
            for (int i = 0; i < count; i++) {
                child = group.getChildAt(i);
                if (child instanceof ProgressBar) {
                } else if (child instanceof TextView) {
                }
            }
        }
        loadingView.setVisibility(View.GONE);
    }
    
    private void createFooterView() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        footerView = (LinearLayout) inflater.inflate(R.layout.layout_listview_footloading, null);
    }
    
    /**
     * Returns the value the handler last applied. Because setIdleState only posts a message, a
     * state requested just before may not show here yet.
     */
    public int getLoadingState() {
        return loadingState;
    }
    
    public void setIdleState() {
        handler.sendEmptyMessage(1);
    }
    
    public void setLoadingListener(LoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public void resetLoadingState() {
        this.setIdleState();
    }

    private View emptyView;

    /**
     * Before an adapter exists, the view is only remembered. For example, setEmptyView(v) followed
     * by setAdapter(a) stores v; setAdapter then calls this method again, now with an adapter, so
     * v reaches the superclass.
     */
    @Override
    public void setEmptyView(View emptyView) {
        if (this.getAdapter() == null) {
            this.emptyView = emptyView;
        } else {
            super.setEmptyView(emptyView);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && emptyView != null) {
            setEmptyView(emptyView);
        }
        // Each new adapter sets the footer back to idle (state 0) through the handler, which also
        // notifies the listener.
        resetLoadingState();
    }

    private class InternalScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(SearchListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case 0:
                    logScrollEvent("idle");
                    break;
                case 1:
                    logScrollEvent("touch scroll");
                    break;
                case 2:
                    logScrollEvent("fling");
                    break;
                default:
                    break;
            }
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE || scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                if (Logger.isDebug())
                    logScrollEvent(String.format("lastv:%d count:%d", view.getLastVisiblePosition(), view.getCount()));
                int totalItemCount = view.getCount();
                // Load-more fires when the last visible position is within three of the count.
                // With a count of 20, positions 17, 18 and 19 qualify. The request carries the
                // current loadingState and is sent on every idle or fling event that passes this
                // test.
                if (view.getLastVisiblePosition() >= totalItemCount - 3) {
                    if (loadingListener != null) {
                        loadingListener.onLoadMore(SearchListView.this, loadingState);
                    }
                }
            }
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(SearchListView.this, scrollState);
            }
        }
    }

    private void logScrollEvent(String message) {
    }

    /**
     * onLoadMore receives the scroll-driven load requests; onStateChanged receives each state the
     * handler applies.
     */
    public interface LoadingListener{
        void onLoadMore(SearchListView view, int state);
        void onStateChanged(SearchListView view, int state);
    }

}
