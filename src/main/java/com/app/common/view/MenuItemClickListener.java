/*
 * Forwards an item click to the MenuBar's listener, with a null parent, the item's position and,
 * as the id, the visible child count.
 */
package com.app.common.view;

import android.view.View;

class MenuItemClickListener implements View.OnClickListener {
	final MenuBar menuBar;

	MenuItemClickListener(MenuBar menuBar) {
		this.menuBar = menuBar;
	}

	@Override
	public void onClick(View view) {
		if (menuBar.onItemClickListener != null)
			menuBar.onItemClickListener.onItemClick(null, view, menuBar.getItemPosition(view), menuBar.getVisibleChildCount());
	}
}
