/*
 * Gets a dialog's collected values, such as ConfirmDialog's three strings.
 */
package com.app.common.view;

public interface InputResultListener {
	public void onResult(String[] inputs);
}
