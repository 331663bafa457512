/*
 * Callback for SMS and MMS tile updates, given a type and content.
 */
package com.lx.launcher.listener;

/**
 * 短信彩信 动态磁贴变化监听器
 * 
 */
public interface MessageReceiveListener extends ReceiveListener{

	public void onMessageReceive(int type, String content);
	
}
