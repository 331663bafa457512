package com.lansavik.modules.api.client;

import com.lansavik.modules.list.model.PageInfo;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.paging.model.PagingInfo;

import java.util.Collection;

import rx.functions.Action1;

/**
 * Moves a list's pager on as each {@link ApiResponse} page passes by ({@code doOnNext}): a
 * successful page with items counts as loaded, an empty one ends the paging, a failed one marks
 * the page failed.
 */
public class ApiLoader<T> implements Action1<T> {

    private final PagingInfo pagingInfo;
    private final PageInfo pageInfo;

    public ApiLoader(PagingInfo pagingInfo) {
        this.pagingInfo = pagingInfo;
        this.pageInfo = null;
    }

    public ApiLoader(PageInfo pageInfo) {
        this.pagingInfo = null;
        this.pageInfo = pageInfo;
    }

    @Override
    public void call(T result) {
        ApiResponse<?> response = result instanceof ApiResponse ? (ApiResponse<?>) result : null;
        if (response == null || response.hasError()) {
            if (pagingInfo != null) {
                pagingInfo.pageFailed();
            }
            return;
        }
        if (hasItems(response.data)) {
            if (pagingInfo != null) {
                pagingInfo.onPageLoaded();
            } else {
                pageInfo.nextPage();
            }
        } else if (pagingInfo != null) {
            pagingInfo.onNoMoreData();
        } else {
            pageInfo.setNoMore();
        }
    }

    private static boolean hasItems(Object data) {
        if (data instanceof Collection) {
            return !((Collection<?>) data).isEmpty();
        }
        if (data instanceof TaskListResult) {
            return !((TaskListResult<?>) data).isEmpty();
        }
        return data != null;
    }
}
