/*
 * Shows one theme's rating distribution and its comment list, both fetched from the server.
 * onRestoreData reads the theme from the "detail" argument and closes the host when the argument
 * is missing. It then sends two requests through the fragment's line task, and their responses
 * come back through onLineResult, told apart by task id: 10 fills the rating box and 11 fills the
 * comment list. A local broadcast on ACTION_UPDATE, sent through sendCommentUpdate, makes the
 * fragment reload both while it is attached. The receiver is registered in onCreate and removed in
 * onDestroy.
 */
package com.lansavik.module.themes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.wp8.WpRatingBox;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.module.appstore.R;
import com.lansavik.module.themes.adapter.CommentAdapter;
import com.lansavik.modules.ad.AdModule;
import com.lansavik.login.api.ApiClient;
import com.lansavik.modules.api.ApiResponseUtils;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.theme.model.ThemeComment;
import com.lansavik.modules.theme.model.ThemeEntry;

import java.io.Serializable;
import java.util.List;

import z.hol.loadingstate.view.SimpleViewWithLoadingState;

public class ThemeCommentFragment extends BaseWpFragment {

    /**
     * sendCommentUpdate and the receiver registered in onCreate must use this same action string,
     * or updates never arrive.
     */
    private static final String ACTION_UPDATE = "com.lansavik.module.themes.UPDATE_COMMENT_LIST";

    /**
     * ServiceLocator.inject fills this in onCreate. It can stay null, so loadComments and
     * loadSummary check it before each request.
     */
    @Bind(name = "api")
    private ApiClient apiService;
    @Bind(name = "AdModule")
    private AdModule adModule;

    private WpRatingBox ratingBox;
    private SimpleViewWithLoadingState commentList;

    private CommentAdapter commentAdapter;
    private ThemeEntry theme;

    /**
     * Any update broadcast reloads both the comment list and the rating summary. The checks skip
     * the reload when the fragment is detached, because the reload needs the activity and the
     * views.
     */
    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && null != getActivity() && null != intent) {
                loadComments(true);
                loadSummary();
            }
        }
    };

    /**
     * The receiver here does not read the attached comment extra. It only asks the server for
     * fresh data.
     */
    public static void sendCommentUpdate(Context context, ThemeComment comment) {
        Intent intent = new Intent(ACTION_UPDATE);
        intent.putExtra("comment", comment);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before onRestoreData calls loadComments, because apiService is
        // null until then.
        ServiceLocator.inject(this);

        // Registering here and unregistering in onDestroy keeps the receiver alive for the whole
        // fragment lifetime.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                updateReceiver, new IntentFilter(ACTION_UPDATE));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_theme_comment_list;
    }

    @Override
    protected void initData() {
        ratingBox = (WpRatingBox) findView(R.id.rating_box);
        commentList = (SimpleViewWithLoadingState) findView(R.id.comment_list);
    }

    @Override
    public void onRestoreData(@Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // When the argument is missing, the method closes the host and returns before the load
        // calls. Those calls dereference theme, which is still null at this point.
        if (null == bundle || !bundle.containsKey("detail")) {
            com.orhanobut.logger.Logger.e("theme empty");
            finishHost();
            return;
        }
        Serializable detail = bundle.getSerializable("detail");
        if (null == detail) {
            com.orhanobut.logger.Logger.e("theme is null");
            finishHost();
            return;
        }
        // The cast assumes the "detail" argument holds a ThemeEntry.
        theme = (ThemeEntry) detail;

        // Shows the loading state before the first response arrives. For task 11, onLineStart does
        // the same only while the list is empty.
        commentList.startLoading();
        loadComments(true);
        loadSummary();

        // The ad is optional and is skipped when no AdModule was injected.
        if (adModule != null)
            adModule.showAd(getContext(), 4,
                    (ViewGroup) findViewById(R.id.ad_container));
    }

    @Override
    public void onLineResult(int taskId, int action, HttpResponse2 response) {
        // Responses that arrive before initData has bound the views are dropped.
        if (commentList == null)
            return;

        switch (taskId) {
            // 评分统计
            case 10:
                if (ApiResponseUtils.isSuccess(response)) {
                    // The summary arrives as an int array. updateRatingBox ignores it unless it
                    // has at least five entries.
                    int[] array = (int[]) response.getData();
                    if (array != null)
                        updateRatingBox(array);
                }
                break;

            // 评论列表
            case 11:
                // Loading stops before the success check, so a failed response does not leave the
                // view stuck in its loading state.
                commentList.stopLoading();
                if (ApiResponseUtils.isSuccess(response)) {
                    TaskListResult result = (TaskListResult) response.getData();
                    // Results always go in with fromStart set to true, so an existing list is
                    // replaced rather than extended.
                    if (result != null)
                        updateCommentList(result.items, true);
                }
                break;
        }
    }

    @Override
    public void onLineError(int taskId, int action, HttpResponse2 response, Throwable ex) {
        switch (taskId) {
            case 11:
                // The error view appears only when there is nothing to show. A failed reload keeps
                // the comments already displayed.
                if (commentAdapter == null || commentAdapter.isEmpty())
                    commentList.error();
                break;
        }
    }

    @Override
    public void onLineStart(int taskId) {
        switch (taskId) {
            case 11:
                // The loading indicator appears only for the first load. Reloads over an existing
                // list leave it visible.
                if (commentAdapter == null || commentAdapter.isEmpty())
                    commentList.startLoading();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(updateReceiver);
    }

    /**
     * The page index is always 1, so every comment request fetches the first page.
     */
    private int getStartPage() {
        return 1;
    }

    /**
     * Requests comments for the current theme, and the response returns as task 11. This needs
     * theme, which onRestoreData sets.
     */
    private void loadComments(boolean refresh) {
        if (apiService != null)
            apiService.getThemeApi().loadComments(theme.getThemeId(), getStartPage(), getLineTask());
    }

    /**
     * The summary is keyed by theme id and category, and the response returns as task 10.
     */
    private void loadSummary() {
        if (apiService != null)
            apiService.getThemeApi().loadRatingSummary(theme.getThemeId(), theme.getCategory(), getLineTask());
    }

    /**
     * 更新评分分布
     *
     * @param dataArray 至少 5 项，前 5 项按倒序填入评分框
     */
    private void updateRatingBox(int[] dataArray) {
        if (dataArray == null || dataArray.length < 5)
            return;

        // For example, [10, 20, 30, 40, 50, 99] becomes [50, 40, 30, 20, 10]. Entries after index
        // 4 are ignored.
        int[] one2five = new int[5];
        for (int i = 0; i < 5; i++)
            one2five[i] = dataArray[4 - i];
        ratingBox.setData(one2five);
    }

    private void updateCommentList(List<ThemeComment> list, boolean fromStart) {
        if (list == null)
            return;
        FragmentActivity activity = getActivity();
        if (activity == null)
            return;

        // The first non-null list creates the adapter and sets up the RecyclerView once, using
        // that list as it is whatever fromStart says. Later calls reuse the adapter.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(activity, list);
            RecyclerView recyclerView = (RecyclerView) commentList.getDataView();
            recyclerView.setHasFixedSize(true);

            LinearLayoutManager layoutManager =
                    new LinearLayoutManager(activity);
            recyclerView.setLayoutManager(layoutManager);

            // Stable ids must be set before setAdapter. RecyclerView throws if this is changed
            // once the adapter has observers.
            commentAdapter.setHasStableIds(true);
            recyclerView.setAdapter(commentAdapter);
        } else {
            // fromStart replaces the current data, and otherwise the new list is appended after
            // it.
            if (fromStart)
                commentAdapter.setData(list);
            else
                commentAdapter.appendData(list);
        }
    }
}
