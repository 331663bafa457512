/*
 * Receives notification-state-changed accessibility events, as configured in onServiceConnected.
 * For each event it logs the text, time and package. When the event carries a Notification, it
 * inflates the notification's contentView into a throwaway LinearLayout and walks that tree with
 * findNotificationText to pick out the first two distinct texts; the second goes into a
 * NotificationRecord along with the event time. Every event that passes isPackageAllowed is then
 * rebroadcast inside the app through LocalBroadcastManager, with the event attached under
 * extra_data_event.
 */
package com.lansavik.module.lockscreen.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.lansavik.common.log.Logger;
import com.lansavik.module.lockscreen.model.NotificationRecord;

public class NotificationAccessibilityServiceForJB extends AccessibilityService {

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        Logger.debug().trace();
        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            CharSequence name = event.getPackageName();
            Logger.debug().log("event: " + event.getText());
            Logger.debug().log("event: " + event.getEventTime());
            Logger.debug().log("event: " + name);
            // isPackageAllowed returns true for every package, so no event is dropped here.
            if (!isPackageAllowed(name)) {
                return;
            }
            if (event.getParcelableData() instanceof Notification) {
                Notification notification = (Notification) event.getParcelableData();
                RemoteViews views = notification.contentView;
                // Applying the RemoteViews builds real views in this service's context, which lets
                // the text be read back from the resulting TextViews.
                View notificationView = views.apply(this, new LinearLayout(this));
                TextView titleTV = (TextView) notificationView.findViewById(android.R.id.title);
                TextView messageTV = (TextView) notificationView.findViewById(android.R.id.accessibilityActionPageUp);
                // The first walk takes the first non-empty text, normally the title. Passing it as
                // the default to the second walk skips it and yields the next distinct text. For
                // example, title "Meeting" and body "Room 4" give firstText "Meeting" and message
                // "Room 4". If the tree holds only one text, message is null.
                CharSequence firstText = findNotificationText(notificationView, "");
                CharSequence message = findNotificationText(notificationView, firstText);
                Logger.debug().log(firstText + "\n" + message);
                Logger.debug().log("Text view title:" + titleTV.getText());
                Logger.debug().log("Text view message:" + (messageTV != null ? messageTV.getText() : null));
                NotificationRecord record = new NotificationRecord();
                record.setTime(event.getEventTime());
                record.setMessage(message);
            }
            // Sent even when the event carries no Notification, so receivers get every allowed
            // notification event, not only the parsed ones.
            final Intent intent = new Intent("com.lansavik.module.lockscreen.NOTIFICATION_CHANGE");
            intent.putExtra("extra_data_event", event);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }


    private boolean isPackageAllowed(CharSequence name) {
        return true;
    }

    /**
     * Returns the first non-empty text in the view tree that differs from {@code defaultValue}.
     */
    public static CharSequence findNotificationText(View view, CharSequence defaultValue) {
        // Searches depth-first in pre-order: a qualifying TextView is returned before its siblings
        // are examined, and a group returns the first non-null result among its children, or null
        // if none qualifies. Text is compared with equals, so an equal text anywhere in the tree
        // is skipped, not only the one the default came from.
        CharSequence message = null;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            if (text != null && !text.equals(defaultValue) && text.length() > 0) {
                Logger.debug().log("id:" + view.getId() + "  message:" + text);
                return text;
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            for (int j = 0; j <= childCount; j++) {
                message = findNotificationText(viewGroup.getChildAt(j), defaultValue);
                if (message != null) {
                    break;
                }
            }
        }
        return message;
    }

    @Override
    protected void onServiceConnected() {
        // Setting the info here limits delivered events to notification changes with generic
        // feedback. A notificationTimeout of 100 ms makes the system deliver such events at most
        // once per 100 ms.
        AccessibilityServiceInfo info = new AccessibilityServiceInfo();
        info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
        info.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        info.notificationTimeout = 100L;
        setServiceInfo(info);
    }

    @Override
    public void onInterrupt() {
        Logger.debug().trace();
    }
}
