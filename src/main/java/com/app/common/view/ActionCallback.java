/*
 * Callback with no arguments, run when some action happens.
 */
package com.app.common.view;

public interface ActionCallback {
	public void onAction();
}
