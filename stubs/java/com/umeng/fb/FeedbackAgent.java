// Stand-in for the Umeng feedback SDK's com.umeng.fb.FeedbackAgent: holds the default conversation and
// the user's contact in this process; nothing is sent to a server.
package com.umeng.fb;

import android.content.Context;

import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
    private static final Conversation sDefaultConversation = new Conversation();
    private static UserInfo sUserInfo;

    public FeedbackAgent(Context context) {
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
