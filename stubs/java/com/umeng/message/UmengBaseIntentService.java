// Stand-in for the Umeng push SDK's com.umeng.message.UmengBaseIntentService: hands each intent it is
// started with to onMessage (no push server sends any).
package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class UmengBaseIntentService extends IntentService {

    public UmengBaseIntentService() {
        super("UmengBaseIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            onMessage(this, intent);
        }
    }

    protected void onMessage(Context context, Intent intent) {
    }
}
