/*
 * Receives one typed character together with the index it belongs at.
 */
package com.app.common.view;

public interface CharInputListener {
	public void onCharInput(int index, char ch);
}
