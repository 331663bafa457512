/*
 * Loads one page of list data in the background and binds it to the ListViewLM's adapter on the UI
 * thread. The constructor records the adapter's row count and picks page info through loadCache,
 * then shows the refresh header only when that page info is at page 1 or above and the cache is
 * not skipped. onPreExecute marks the list busy and loading. onResult clears that and sets the
 * view state; for a non-empty result it resets the adapter on refresh, binds the data, sets the
 * footer, scrolls and preloads images. Binding reads the result field, not the string
 * runInBackground returns.
 */
package com.app.common.adapter;

import android.app.Activity;

import com.app.common.request.BaseXmlResponse;
import com.app.common.request.PageInfo;
import com.app.common.task.DialogTask;
import com.app.common.view.ListViewLM;
import com.app.common.view.ViewState;

public abstract class ListLoadTask<E extends CachedAdapter<T>, T extends BaseXmlResponse> extends DialogTask {
    protected boolean refresh = false;
    protected boolean skipCache = false;
    protected Activity activity;
    protected PageInfo cache;
    protected ListViewLM listView;
    protected T result;
    protected int itemCount = 0;

    public ListLoadTask(Activity activity, ListViewLM list, boolean refresh, boolean skipCache) {
        super(activity, false);
        this.activity = activity;
        this.listView = list;
        this.itemCount = listView.getGyAdapter().getCount();
        // Both flags are assigned before loadCache, so a refresh or skipped cache starts from fresh
        // page info.
        this.refresh = refresh;
        this.skipCache = skipCache;
        cache = loadCache();
        if (cache == null || cache.getCurrentPage() < 1 || this.skipCache) {
            list.refreshHeader.hide();
        } else {
            // Keeps the progress dialog off while the refresh header shows.
            this.configure(false, null);
            list.refreshHeader.show();
        }
    }

    public PageInfo loadCache() {
        // Otherwise the adapter's current page info is reused, or a new one is made when the
        // adapter has no data yet.
        if (skipCache || refresh) {
            cache = new PageInfo();
        } else {
            CachedAdapter adapter = listView.getGyAdapter();
            if (adapter == null || adapter.data == null) {// 首次加载
                cache = new PageInfo();
            }
            else {
                cache = adapter.data.page;
            }
        }
        return cache;
    }

    @Override
    protected void onProgress(Integer... values) {
        // Only a refresh that uses the cache shows data early, when a subclass publishes progress
        // before finishing.
        if (!skipCache && refresh) {
            if ((result != null) && !result.isEmptyResult()) {
                CachedAdapter adapter = listView.getGyAdapter();
                if (adapter != null) {
                    adapter.setData(result);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onResult(String message) {// UI操作
        super.onResult(message);
        listView.setBindingTask(false);
        listView.refreshHeader.hide();
        // A null result still ends in EMPTY; only a result whose header reports failure gives
        // ERROR.
        if ((result != null) && !result.header.isSuccess()) {
            listView.setState(ViewState.ERROR);
        }
        else {
            listView.setState(ViewState.EMPTY);
        }
        if ((result != null) && (!result.isEmptyResult())) {
            CachedAdapter adapter = listView.getGyAdapter();
            if (adapter != null) {
                if (skipCache || refresh) {
                    adapter.clear();
                    itemCount = 0;
                }
                adapter.setData(result);
                if (!adapter.hasMore()) {
                    listView.showNoMore();
                }
                else {
                    listView.showLoadMore();
                }
                adapter.notifyDataSetChanged();

                // itemCount is the row count from before this page, or 0 after a reset, so the
                // list scrolls to that row and images load from there to the end.
                listView.setSelection(itemCount);
                if (adapter.isLoadEnabled())// 加载图片
                    adapter.preload(itemCount, adapter.getCount());

                itemCount = itemCount + adapter.getCount();
            }
        }
    }

    protected abstract String runInBackground(String... params);

    @Override
    protected Object doInBackground(Object... params) {
        return runInBackground((String[]) params);
    }

    @Override
    protected void onPostExecute(Object message) {
        this.onResult((String) message);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        listView.setBindingTask(true);
        listView.setState(ViewState.LOADING);
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        onProgress((Integer[]) values);
    }
}
