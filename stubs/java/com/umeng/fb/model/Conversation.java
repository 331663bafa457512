// Stand-in for the Umeng feedback SDK's com.umeng.fb.model.Conversation. A sync sends the messages
// not yet sent to the content server's "feedback" route, which keeps them in its store under the
// conversation's id, and takes the replies that the server holds for the conversation; the listener
// hears of both on the main thread. A message that could not be sent stays for the next sync.
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.lansavik.general.base.http.line.HttpLine;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.umeng.fb.SyncListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Conversation {
    private final List<Reply> mReplies = new ArrayList<>();
    private final List<Reply> mUnsent = new ArrayList<>();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mId;
    private int mDevReplies;

    /** The id under which the server keeps this conversation. */
    public synchronized void setId(String id) {
        mId = id;
    }

    public synchronized void addUserReply(String content) {
        Reply reply = new Reply(content, Reply.TYPE_USER_REPLY);
        mReplies.add(reply);
        mUnsent.add(reply);
    }

    public synchronized List<Reply> getReplyList() {
        return new ArrayList<>(mReplies);
    }

    public void sync(final SyncListener listener) {
        final List<Reply> unsent;
        synchronized (this) {
            unsent = new ArrayList<>(mUnsent);
        }
        new Thread() {
            @Override
            public void run() {
                final List<Reply> sent = new ArrayList<>();
                final List<Reply> received = new ArrayList<>();
                try {
                    List<Map<String, Object>> devReplies = null;
                    for (int i = 0; i == 0 || i < unsent.size(); i++) {
                        HttpLine line = new HttpLine(0, true, HttpLineClient.API_BASE + "feedback")
                                .param("conversation", mId).data(new TypeToken<List<Map<String, Object>>>() {
                                }.getType());
                        if (i < unsent.size()) {
                            line.param("content", unsent.get(i).content);
                        }
                        devReplies = (List<Map<String, Object>>) line.call().getData();
                        if (i < unsent.size()) {
                            sent.add(unsent.get(i));
                        }
                    }
                    synchronized (Conversation.this) {
                        for (int i = mDevReplies; devReplies != null && i < devReplies.size(); i++) {
                            Reply reply = new Reply((String) devReplies.get(i).get("content"), Reply.TYPE_DEV_REPLY);
                            mReplies.add(reply);
                            received.add(reply);
                        }
                        mDevReplies += received.size();
                    }
                } catch (IOException | RuntimeException e) {
                    // what was not sent stays queued
                }
                synchronized (Conversation.this) {
                    mUnsent.removeAll(sent);
                }
                if (listener != null) {
                    mMain.post(() -> {
                        listener.onReceiveDevReply(received);
                        if (!sent.isEmpty()) {
                            listener.onSendUserReply(sent);
                        }
                    });
                }
            }
        }.start();
    }
}
