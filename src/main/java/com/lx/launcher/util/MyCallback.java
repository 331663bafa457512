/*
 * Varargs hook through which tasks and timers hand results back.
 */
package com.lx.launcher.util;

public interface MyCallback {

	void callback(Object...params);
}
