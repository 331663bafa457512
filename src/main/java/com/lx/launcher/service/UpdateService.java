/*
 * A background service that runs one update check when it is started with the action that
 * UpdateAlarm and the notification intent both set. The service registers itself as the listener
 * of a new UpdateManager and then reacts to its callbacks. When an update is found, it posts a
 * notification that opens MoreAct. The start, no-update, error, download-start and install-ready
 * callbacks each call stopSelf. onUpdateAvailable does not stop the service.
 */
package com.lx.launcher.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.lx.launcher.MoreAct;
import com.lx.launcher.R;
import com.lx.launcher.async.UpdateCallback;
import com.lx.launcher.async.UpdateManager;
import com.lx.launcher.model.UpdateInfo;

public class UpdateService extends Service implements UpdateCallback {

	private void checkUpdate() {
		// A new manager is built for every check. The listener has to be set before checkUpdate so
		// that every outcome reaches the callbacks below.
		UpdateManager mgr=new UpdateManager(this, false, false);
		mgr.setListener(this);
		mgr.checkUpdate();
	}
	
	private void stopUpdateService(){
		stopSelf();
	}
	
	@Override
	public void onCheckStart() {
		stopUpdateService();
	}

	@Override
	public boolean onUpdateAvailable(UpdateInfo info) {
		// The application context is used so the notification holds no reference to this service
		// instance.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this.getApplicationContext());  
        builder.setContentTitle(getString(R.string.notify_update,  
                getString(R.string.app_name)));  
        builder.setContentText(getString(R.string.notify_update_sub, info.versionName));  
        builder.setSmallIcon(R.drawable.logo);  
  
        Intent intent = new Intent(this, MoreAct.class);  
        intent.setAction("");
        // A Service is not an Activity, so starting an activity from it needs NEW_TASK. SINGLE_TOP
        // reuses MoreAct if it is already on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT keeps any existing PendingIntent with request code 1024 and replaces
        // its extras rather than making a second one.
        PendingIntent contentIntent = PendingIntent.getActivity(this  
                .getApplicationContext(), 1024, intent,  
                PendingIntent.FLAG_UPDATE_CURRENT);  
        builder.setContentIntent(contentIntent);  
        builder.setAutoCancel(true);  
  
        NotificationManagerCompat notifyMgr = NotificationManagerCompat.from(this);  
        // The tag and id 1024 together identify the notification, so a later check replaces it
        // instead of adding another. Auto-cancel removes it when tapped.
        notifyMgr.notify("udpate", 1024, builder.build());  
		return true;
	}

	@Override
	public void onNoUpdate() {
		stopUpdateService();
	}

	@Override
	public void onUpdateError() {
		stopUpdateService();
	}

	@Override
	public void onDownloadStart() {
		stopUpdateService();
	}

	@Override
	public void onInstallReady() {
		stopUpdateService();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null when the system restarts the service. Such starts, and starts
		// with any other action, do not run a check.
		if(intent!=null&&"".equals(intent.getAction())){
			checkUpdate();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
}
