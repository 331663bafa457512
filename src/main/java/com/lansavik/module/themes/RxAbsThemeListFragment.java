/*
 * Base class for paged theme lists that load through RxJava. Each requestData call cancels the
 * previous subscription, builds the request for the current page through the subclass's
 * createRequest, unwraps the API response off the main thread, and turns the entries into list
 * items with spacers. The items are then shown on the main thread. The subscription field is the
 * state that requestData and onDestroy share, and onDestroy cancels it.
 */
package com.lansavik.module.themes;

import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.store.SpacerItem;
import com.lansavik.modules.api.client.ApiLoader;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSchedulers;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.list.ListItem;
import com.lansavik.modules.theme.model.ThemeEntry;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class RxAbsThemeListFragment extends AbsThemeListFragment {
    private ApiLoader<ApiResponse<ArrayList<ThemeEntry>>> pageLoader;
    private Subscription subscription;



    @Override
    protected void requestData(boolean showLoading) {
        if (null == pageLoader) {
            // Created once from pagingHelper and reused for later requests.
            pageLoader = new ApiLoader<>(pagingHelper);
        }
        final int pageNumber = pagingHelper.getCurrentPage();
        Observable<ApiResponse<ArrayList<ThemeEntry>>> observable = createRequest(pageNumber);
        // Cancelling the earlier request means only the latest page's result reaches the list.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // A null request from createRequest skips loading entirely.
        if (observable != null) {
            subscription = observable.doOnSubscribe(new Action0() {
                @Override
                public void call() {
                    startLoadingIfEmpty();
                }
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.computation()).compose(ApiSchedulers.unwrap()).observeOn(AndroidSchedulers.mainThread()).map(new Func1() {
                @Override
                public Object call(Object o) {
                    return toListItems((List) o);
                }

                // Adds a spacer item after every 9 entries unless the user center says otherwise
                public List<ListItem> toListItems(List<ThemeEntry> entries) {
                    List<ListItem> items;
                    if (userCenter.isVip()) {
                        items = new ArrayList<>(entries.size());
                        items.addAll(entries);
                    } else {
                        items = new ArrayList<>(entries.size() + 5);
                        // For a non-VIP user with 20 entries this gives 9 entries, a spacer, 9, a
                        // spacer, 2, a spacer, which is 23 items; the +5 only sets the starting
                        // capacity.
                        for (int i = 0; i < entries.size(); i += 9) {
                            items.addAll(entries.subList(i, Math.min(i + 9, entries.size())));
                            items.add(new SpacerItem());
                        }
                    }
                    return items;
                }
            }).subscribe(new ApiSubscriber() {
                @Override
                public void onNext(Object o) {
                    showItems((List) o);
                }

                public void showItems(List<ListItem> item) {
                    loadingState.stopLoading();
                    pullToRefresh.onRefreshComplete();
                    if (item != null && !item.isEmpty()) {
                        // The second argument is true only for page 1; an empty or null list shows
                        // the empty state instead.
                        updateThemes(item, pageNumber == 1);
                    } else {
                        showEmptyState();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // The base error handling runs before the error state is shown.
                    super.onError(e);
                    showLoadError();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending request before the base teardown, so no result arrives after
        // destruction.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    public abstract Observable<ApiResponse<ArrayList<ThemeEntry>>> createRequest(int page);

    @Override
    public void onLineResult(int page, int totalPages, HttpResponse2 response) {
    }

    @Override
    public void onLineError(int page, int totalPages, HttpResponse2 response, Throwable throwable) {
    }

    public void onPageSelected(int position) {

    }
}
