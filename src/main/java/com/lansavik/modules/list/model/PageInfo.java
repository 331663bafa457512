package com.lansavik.modules.list.model;

/**
 * Paging of a list: the page to load and whether more pages follow.
 */
public class PageInfo {

    private int page = 1;

    private boolean hasMore = true;

    private boolean loadingMore;

    public int getPage() {
        return page;
    }

    /** Pages loaded so far. */
    public int getPageCount() {
        return page - 1;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void reset() {
        page = 1;
        hasMore = true;
        loadingMore = false;
    }

    public void nextPage() {
        page++;
        loadingMore = true;
    }

    public void setNoMore() {
        hasMore = false;
        loadingMore = false;
    }
}
