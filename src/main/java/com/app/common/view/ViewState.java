/*
 * The three states an empty or placeholder view can show.
 */
package com.app.common.view;

public enum ViewState {
	LOADING, ERROR, EMPTY
}
