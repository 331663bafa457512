// Stand-in for the Umeng feedback SDK's com.umeng.fb.FeedbackAgent: holds the default conversation,
// whose id (kept in the preferences "umeng_feedback") names it on the content server, and the user's
// contact.
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

import java.util.UUID;

public class FeedbackAgent {
    private static final Conversation sDefaultConversation = new Conversation();
    private static UserInfo sUserInfo;

    public FeedbackAgent(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
        if (!prefs.contains("conversation")) {
            prefs.edit().putString("conversation", UUID.randomUUID().toString()).apply();
        }
        sDefaultConversation.setId(prefs.getString("conversation", null));
    }

    public Conversation getDefaultConversation() {
        return sDefaultConversation;
    }

    /** Would fetch the developer's settings; there is no server to ask. */
    public void sync() {
    }

    /** Would register for reply notifications; no push service is rebuilt. */
    public void openFeedbackPush() {
    }

    public void setUserInfo(UserInfo info) {
        sUserInfo = info;
    }
}
