package com.talnotor.statusbar;

public interface MonitorListener {
	void onCountChanged(int count,String packageName,int level);
	
}
