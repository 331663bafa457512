/*
 * Reloads the theme grid adapter's data and redraws the grid; it does nothing while the adapter is
 * null.
 */
package com.lx.launcher.setting.view;

class RefreshAdapterRunnable implements Runnable {

	final ThemeMainView owner;

	RefreshAdapterRunnable(ThemeMainView mainView) {
		owner = mainView;
	}

	@Override
	public void run() {
		if (owner.adapter != null) {
			owner.adapter.reloadData();
			owner.adapter.notifyDataSetChanged();
		}
	}
}
