/*
 * Wraps one broadcast receiver and its filter, so subclasses only supply createFilter and
 * handleIntent. register and unregister track whether that receiver is currently attached to the
 * stored context.
 */
package com.lansavik.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public abstract class ReceiverRegistrar {
    /** 内置的广播接收器 */
    private BroadcastReceiver receiver;
    /** 广播接收器过滤器 */
    private IntentFilter filter;
    /** 指示需要注册的广播，是否已经注册 */
    private boolean registered = false;
    private Context context;
    ReceiverCallback callback;

    /**
     * 创建一个广播注册辅助类
     */
    public ReceiverRegistrar(Context context) {
        this.context = context;
        // initReceiver runs inside this constructor, so a subclass's createFilter executes before
        // that subclass's own field initializers. It must not depend on them.
        initReceiver();
    }

    /**
     * 创建广播接收的Intent过滤
     */
    protected abstract IntentFilter createFilter();

    /**
     * 处理广播Intent
     */
    public abstract void handleIntent(Context context, Intent intent);

    /**
     * 初始化成员变量
     */
    protected void initReceiver() {
        receiver = new InnerReceiver(this);
        filter = createFilter();
    }


    /**
     * 注册广播接收
     */
    public void register() {
        // The flag makes repeated register calls attach the receiver only once. If
        // registerReceiver throws, the flag stays false.
        if (!registered) {
            context.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    /**
     * 注销广播接收
     */
    public void unregister() {
        // Skipping when not registered avoids passing a receiver that is not attached to
        // unregisterReceiver, which the platform rejects with IllegalArgumentException.
        if (registered) {
            context.unregisterReceiver(receiver);
            registered = false;
        }
    }
}
