/*
 * Runnable that calls refresh() on the IndexView it was built with.
 */
package com.app.common.view;

class IndexRefresher implements Runnable {
	final IndexView indexView;

	IndexRefresher(IndexView indexView) {
		this.indexView = indexView;
	}

	@Override
	public void run() {
		indexView.refresh();
	}
}
