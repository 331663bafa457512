// Stand-in for the Umeng feedback SDK's com.umeng.fb.model.Conversation. Feedback is a service that is
// not rebuilt: replies are kept in this process only, and a sync marks the queued ones as sent without
// sending anything anywhere; no developer reply ever arrives.
package com.umeng.fb.model;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.List;

public class Conversation {
    private final List<Reply> mReplies = new ArrayList<>();
    private final List<Reply> mUnsent = new ArrayList<>();

    public synchronized void addUserReply(String content) {
        Reply reply = new Reply(content, Reply.TYPE_USER_REPLY);
        mReplies.add(reply);
        mUnsent.add(reply);
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<>(mReplies);
    }

    public void sync(SyncListener listener) {
        List<Reply> sent;
        synchronized (this) {
            sent = new ArrayList<>(mUnsent);
            mUnsent.clear();
        }
        if (listener != null) {
            listener.onReceiveDevReply(new ArrayList<Reply>());
            if (!sent.isEmpty()) {
                listener.onSendUserReply(sent);
            }
        }
    }
}
