package com.lansavik.receiver;

import android.content.Context;
import android.content.Intent;

/** 广播接收事件回调接口 */
public interface ReceiverCallback {

    /**
     * 当广播Intent到达时
     */
    void onReceived(Context context, Intent intent);

}
