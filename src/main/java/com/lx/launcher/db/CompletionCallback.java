/*
 * Receives the final status of a theme load from DataLoadThread.
 */
package com.lx.launcher.db;

public interface CompletionCallback {
	public void onComplete(int status);
}
