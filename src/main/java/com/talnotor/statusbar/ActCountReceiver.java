/*
 * Tracks activity start and stop broadcasts in a static flag; a stop queues handler message 0
 * after 250 ms, and a start arriving before then cancels it.
 */
package com.talnotor.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import com.talnotor.screenlock.util.ScreenLockChecker;

public class ActCountReceiver extends BroadcastReceiver {
	
	Context context;
	public static boolean activityRunning	= false;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		context						= ctx;
		String action				= intent.getAction();
		
		if (action.equals("com.talnotor.activity.onStart")) {
			activityRunning = true;
			handler.removeMessages(0);
			
			int extra			= intent.getIntExtra("act_extra", 0);
			// A missing extra defaults to 0 and so takes the launcher branch; the hide broadcast
			// is sent only when the extra is nonzero and the lock mode is 0.
			boolean showStatusbar = extra != 0 && new ScreenLockChecker(context).getLockMode() == 0;
			
			if (showStatusbar) {
				context.sendBroadcast(new Intent("com.talnotor.launcher.statusbar.hide"));
			}
			else {
				Intent launcherIntent	= new Intent("com.talnotor.activity.launcher");
				launcherIntent.putExtra("act_extra", extra);
				context.sendBroadcast(launcherIntent);
			}
		}
		else if (action.equals("com.talnotor.action.try.stop")) {
			activityRunning = false;
			handler.sendEmptyMessageDelayed(0, 250);
		}
	}
	
	private Handler handler	= new DelayedHideHandler(this);	
}
