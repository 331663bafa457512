/*
 * Callbacks for phone tile updates: typed call changes and incoming calls.
 */
package com.lx.launcher.listener;

/**
 * 电话动态磁贴变化监听器
 * 
 */
public interface CallReceiveListener extends ReceiveListener{

	public void onCallReceive(int type, String content);
	
	public void onCallIncoming(String content);//来电
	
}
