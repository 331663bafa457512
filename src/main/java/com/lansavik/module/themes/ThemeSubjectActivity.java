/*
 * Lists theme subjects for the device language, twelve per page, with endless scrolling.
 * loadSubjects builds one RxJava request and keeps its subscription, both to cancel it in
 * onDestroy and to tell through isLoading whether a page is in flight. The shared PageInfo
 * supplies the page number and is passed to ApiLoader on each response. The scroll listener reads
 * its hasMore() to decide whether to load the next page. Each batch goes to showSubjects, which
 * creates the adapter the first time and appends afterwards.
 */
package com.lansavik.module.themes;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lansavik.baseui.app.wp8.BaseWpActivity;
import com.lansavik.baseui.util.ViewFinder;
import com.lansavik.general.utils.LocalDisplay;
import com.lansavik.common.log.Logger;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.adapter.ThemeSubjectAdapter;
import com.lansavik.modules.api.client.ApiLoader;
import com.lansavik.modules.api.client.ApiSchedulers;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.list.model.PageInfo;
import com.lansavik.modules.theme.model.ThemeSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import z.hol.loadingstate.LoadingStateLayout;
import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class ThemeSubjectActivity extends BaseWpActivity {
    private Subscription subscription;
    private StartLoadingAction startLoadingAction = new StartLoadingAction();
    private PageInfo pagination = new PageInfo();
    private ThemeSubjectAdapter subjectAdapter;
    private RecyclerView recyclerView;
    private SimpleViewWithLoadingState loadingView;

    @Override
    protected void setupViews() {
        setContentView(R.layout.layout_theme_subject);

        loadingView = (SimpleViewWithLoadingState) ViewFinder.find(this, R.id.list);
        recyclerView = (RecyclerView) loadingView.getDataView();
        // The listener is attached before any adapter exists; it reads the adapter only when
        // scrolling stops.
        recyclerView.addOnScrollListener(new LoadMoreScrollListener());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.title_theme_subjects));
        loadSubjects();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a request still in flight so no callback reaches the destroyed activity's views.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void loadSubjects() {
        // doOnSubscribe sits above subscribeOn(mainThread), so StartLoadingAction runs on the main
        // thread when it changes the loading view. Work after the response, including ApiLoader
        // with the shared pagination, runs on the computation scheduler. observeOn(mainThread)
        // then brings the list back to the UI thread before onNext.
        subscription = SubjectApi.getInstance().getSubjects(Locale.getDefault().getLanguage(), pagination.getPage(), 12)
                .doOnSubscribe(startLoadingAction)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(Schedulers.computation())
                .doOnNext(new ApiLoader(pagination))
                .compose(ApiSchedulers.get())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSubjectsLoaded((ArrayList) o);
                    }

                    public void onSubjectsLoaded(ArrayList<ThemeSubject> subjects) {
                        showSubjects(subjects);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After a failed page, the empty view is shown only when no subjects are
                        // listed yet; loaded items stay visible.
                        super.onError(e);
                        if (subjectAdapter == null || subjectAdapter.isEmpty()) {
                            loadingView.empty();
                        }
                    }
                });
    }

    private boolean isLoading() {
        // A finished or failed subscription is unsubscribed, so this is true only while a request
        // is pending.
        return subscription != null && !subscription.isUnsubscribed();
    }

    private void showSubjects(List<ThemeSubject> subjects) {
        loadingView.stopLoading();

        // The first batch sets up the layout manager, the adapter and a 16 dp spacing decoration.
        // Later batches append to the same adapter, so the decoration is added only once.
        if (subjectAdapter == null) {
            subjectAdapter = new ThemeSubjectAdapter(this, subjects);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(subjectAdapter);
            recyclerView.addItemDecoration(new SpacingItemDecoration(LocalDisplay.dp2px(16f)));
        } else {
            subjectAdapter.addItems(subjects);
        }

        if (subjectAdapter.isEmpty()) {
            loadingView.empty();
        }
    }

    private class LoadMoreScrollListener extends RecyclerView.OnScrollListener {
        boolean pageLimitReached = false;
        // 到达列表末尾且没有更多数据的次数
        int idleCount = 0;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Acts only when scrolling stops with the last adapter item fully visible. With a
            // request pending it only logs. Otherwise it loads the next page if pagination has
            // more and the loading view is in its normal state. When no pages remain and more than
            // 12 items are listed, the first such stop raises idleCount to 1 and the second sets
            // pageLimitReached, after which this branch no longer runs.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();

                int lastLoadingPosition = recyclerView.getAdapter().getItemCount() - 1;
                if (lastVisibleItemPosition == lastLoadingPosition) {
                    // 判断是否在正常加载状态
                    if (isLoading()) {
                        if (Logger.isEnabled()) {
                            Logger.debug().log("api list loading...");
                        }
                    } else {
                        if (pagination.hasMore() && loadingView.getState() == LoadingStateLayout.State.NORMAL) {
                            loadSubjects();
                        } else if (!pagination.hasMore() && !pageLimitReached) {
                            if (subjectAdapter != null && subjectAdapter.getItemCount() > 12) {
                                if (idleCount < 1) {
                                    idleCount++;
                                } else {
                                    pageLimitReached = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (spacing > 0) {
                // Every item but the first gets a top offset, giving gaps between items but none
                // above the list. A view with no adapter position (-1) gets none.
                int pos = parent.getChildAdapterPosition(view);
                if (pos >= 1) {
                    outRect.top = spacing;
                }
            }
        }
    }

    private class StartLoadingAction implements Action0 {
        @Override
        public void call() {
            // The loading view is shown only for the first load; later pages load without covering
            // existing items.
            if (subjectAdapter == null || subjectAdapter.isEmpty()) {
                loadingView.startLoading();
            }
        }
    }
}
