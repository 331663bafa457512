/*
 * Smooth-scrolls the layout's scroll view to a stored Y offset when run. setScrollY should be
 * called before posting.
 */
package com.talnotor.statusbar;

class ScrollRunnable implements Runnable {

	final DropDowmLinearLayout layout;
	int scrollY;

	ScrollRunnable(DropDowmLinearLayout layout) {
		this.layout = layout;
	}

	public void setScrollY(int scrollY) {
		this.scrollY = scrollY;
	}

	@Override
	public void run() {
		// Does nothing while the layout has no scroll view.
		if (layout.scrollView != null)
			layout.scrollView.smoothScrollTo(0, scrollY);
	}

}
