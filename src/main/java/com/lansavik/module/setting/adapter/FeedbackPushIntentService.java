/*
 * Reacts to a push message whose "body" extra is non-empty by showing a heads-up notification that
 * opens the settings screen. onMessage lets the base class handle the message first, then checks
 * the payload and calls showNotification. That method builds a PendingIntent for SettingActivity,
 * inflates a custom view whose openSource button gets a FeedbackNotifyClickListener, and shows the
 * result through the HeadsUpManager obtained for the application context.
 */
package com.lansavik.module.setting.adapter;

import android.view.LayoutInflater;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.view.headsup.HeadsUp;
import com.lansavik.baseui.view.headsup.HeadsUpManager;
import com.lansavik.module.setting.DrawableRes;
import com.lansavik.module.setting.IdRes;
import com.lansavik.module.setting.LayoutRes;
import com.lansavik.module.setting.activity.SettingActivity;
import com.umeng.message.UmengBaseIntentService;

public class FeedbackPushIntentService extends UmengBaseIntentService {
    private static final String logTag = FeedbackPushIntentService.class
            .getName();

    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        try {
            String message = intent.getStringExtra("body");
            // A null or empty body shows nothing; the notification text is fixed, and the message
            // itself only goes to the log.
            if (null != message && message.length() > 0) {
                showNotification(context);
                Logger.get().log("message=" + message);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 显示一条通知
     */
    private void showNotification(Context context) {
        // 启动设置界面
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 11,
                new Intent(context, SettingActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT);

        HeadsUpManager headsUpManager = HeadsUpManager
                .getInstance(context.getApplicationContext());
        View rootView = LayoutInflater.from(context).inflate(
                LayoutRes.custom_notification, null);
        // The listener gets this service, the context and the same manager that shows the
        // notification below.
        rootView.findViewById(IdRes.openSource).setOnClickListener(
                new FeedbackNotifyClickListener(this, context,
                        headsUpManager));
        HeadsUp headsUpNotification = new HeadsUp.Builder(context)
                .setTitle("WP8桌面提醒您").setIcon(BitmapFactory.decodeResource(context.getResources(), DrawableRes.applogo))
                .setContentIntent(pendingIntent)
                .setContent("您反馈的消息有了新的回复！").build();

        // The custom view is set after build(), so it is attached alongside the title, icon,
        // content and content intent set on the builder.
        headsUpNotification.setCustomView(rootView);

        headsUpManager.show(100, headsUpNotification);
    }
}
