/*
 * Tracks paging state for a request: current page, page size (default 20), total, whether more
 * pages exist, and an error code that BaseXmlResponse sets to 1 once a page tag is parsed. Cloning
 * copies all five primitive fields.
 */
package com.app.common.request;

import java.io.Serializable;

public class PageInfo implements Serializable, Cloneable {

	private int currentPage = 0;
	private int pageSize = 20;
	private int total = 0;
	private boolean hasMore = false;
	private int errorCode = 0;

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public boolean canLoadMore() {
		return hasMore && 0 != currentPage;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public boolean hasLoadedPages() {
		return hasMore && currentPage > 0;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getTotal() {
		return total;
	}

	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Returns to the initial state but keeps the page size.
	 */
	public void reset() {
		this.currentPage = 0;
		this.hasMore = false;
		this.total = 0;
		this.errorCode = 0;
	}

}
