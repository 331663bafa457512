package com.lansavik.baseui.view.headsup;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * A notification shown for a moment at the top of the screen by {@link HeadsUpManager}. Tapping
 * it sends its content intent and closes it.
 */
public class HeadsUp {

    final Context context;
    String packageName;
    CharSequence title;
    CharSequence content;
    Bitmap icon;
    PendingIntent contentIntent;
    long time;
    View customView;

    private HeadsUpManager manager;
    private int code;

    HeadsUp(Context context) {
        this.context = context;
    }

    /**
     * Lets a tap reach the manager; the code goes with the content intent when it is sent.
     */
    public void bind(HeadsUpManager manager, int code) {
        this.manager = manager;
        this.code = code;
    }

    /** Shows this view instead of the icon, title and text. */
    public void setCustomView(View customView) {
        this.customView = customView;
    }

    void onClick(int id) {
        if (contentIntent != null) {
            try {
                contentIntent.send(code);
            } catch (PendingIntent.CanceledException e) {
                // The sender went away: there is nothing left to open
            }
        }
        if (manager != null) {
            manager.cancel(id);
        }
    }

    public static class Builder {

        private final HeadsUp headsUp;

        public Builder(Context context) {
            headsUp = new HeadsUp(context);
        }

        public Builder setPackageName(String packageName) {
            headsUp.packageName = packageName;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            headsUp.title = title;
            return this;
        }

        public Builder setContent(CharSequence content) {
            headsUp.content = content;
            return this;
        }

        public Builder setIcon(Bitmap icon) {
            headsUp.icon = icon;
            return this;
        }

        public Builder setContentIntent(PendingIntent contentIntent) {
            headsUp.contentIntent = contentIntent;
            return this;
        }

        public Builder setTime(long time) {
            headsUp.time = time;
            return this;
        }

        public HeadsUp build() {
            return headsUp;
        }
    }
}
