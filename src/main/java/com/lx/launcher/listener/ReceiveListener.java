/*
 * Empty marker interface that the call and message tile listeners extend.
 */
package com.lx.launcher.listener;

public interface ReceiveListener {

}
