// Stand-in for the push SDK's own service, which the app declares in its ":push" process: PushAgent
// starts it, so that process comes up and the app's push module initialises there. Push is not
// rebuilt: no server is reached and no message arrives.
package com.umeng.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
