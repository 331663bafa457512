package com.lansavik.modules.paging.model;

/**
 * Paging of a list: how many pages are loaded (0 before the first), the page size, whether more
 * pages follow, and whether a load runs or failed.
 */
public class PagingInfo {

    private int page;

    private int pageSize = 20;

    private boolean hasMore = true;

    private boolean loading;

    private boolean failed;

    /** Pages loaded so far. */
    public int getPage() {
        return page;
    }

    /** The page to request next, counted from 1. */
    public int getCurrentPage() {
        return page + 1;
    }

    public boolean isFirstPage() {
        return page == 0;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** Pages loaded so far; 0 while the list is empty. */
    public int getItemCount() {
        return page;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isFailed() {
        return failed;
    }

    public void reset() {
        page = 0;
        hasMore = true;
        loading = false;
        failed = false;
    }

    /** A page was loaded. */
    public void nextPage() {
        page++;
        loading = false;
        failed = false;
    }

    public void onPageLoaded() {
        nextPage();
    }

    public void pageLoaded() {
        nextPage();
    }

    public void markLoaded() {
        nextPage();
    }

    public void pageFailed() {
        loading = false;
        failed = true;
    }

    public void markFailed() {
        pageFailed();
    }

    /** The running load ended. */
    public void finishLoad() {
        loading = false;
    }

    public void setLoadComplete() {
        finishLoad();
    }

    public void finishPaging() {
        finishLoad();
    }

    /** No page follows the ones loaded. */
    public void setNoMore() {
        hasMore = false;
        loading = false;
    }

    public void onNoMoreData() {
        setNoMore();
    }
}
