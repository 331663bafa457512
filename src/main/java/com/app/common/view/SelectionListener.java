package com.app.common.view;

/**
 * Called with the index of the chosen entry.
 */
public interface SelectionListener {
	public void onSelected(int index);
}
