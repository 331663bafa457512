/*
 * Shows the feedback conversation as a chat list: two fixed support messages followed by the
 * replies of the SDK's default conversation, each mapped to a FeedbackItem in the list that backs
 * the ReplyAdapter. Text typed in contentEdit is sent by the send button or a key listener through
 * sendFeedback, which adds a user reply and syncs. Both SyncListener callbacks append the replies
 * they receive to the same list and scroll to the newest. The agent, session and push setup happen
 * only on API level 9 and above; below that those fields stay null and sendFeedback avoids them.
 */
package com.lansavik.module.setting.activity;

import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.module.setting.IdRes;
import com.lansavik.module.setting.LayoutRes;
import com.lansavik.module.setting.SettingModule;
import com.lansavik.module.configure.adapter.ReplyAdapter;
import com.lansavik.module.setting.adapter.FeedbackPushIntentService;
import com.lansavik.module.configure.bean.FeedbackItem;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.fb.util.Res;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FeedbackExFragment extends BaseWpFragment implements SyncListener {

    /**
     * Backing list shared with the adapter; each change has to be followed by
     * notifyDataSetChanged, as appendReplies does.
     */
    private ArrayList<FeedbackItem> messages;
    private ReplyAdapter adapter;
    private FeedbackAgent feedbackAgent;
    private Conversation feedbackSession;
    private ListView replyList;
    /**
     * Package-private so the watcher and listeners built with this fragment in the same package
     * can reach it.
     */
    EditText contentEdit;

    public FeedbackExFragment() {
        super();
        this.messages = new ArrayList<>();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_feedback_custom;
    }

    @Override
    protected void initData() {
        this.replyList = (ListView) this.findView(IdRes.listview_reply);
        this.adapter = new ReplyAdapter(this.getHostActivity(), this.messages);
        this.replyList.setAdapter(this.adapter);
        this.contentEdit = (EditText) this.findView(IdRes.text_feedback_content);
        this.contentEdit.addTextChangedListener(new FeedbackExTextWatcher(this));
        this.findView(IdRes.btn_send).setOnClickListener(new FeedbackSendClickListener(this));
        this.contentEdit.setOnKeyListener(new FeedbackKeyListener(this));
        if(android.os.Build.VERSION.SDK_INT >= 9) {
            // Runs before any SDK object is created, handing the SDK's Res helper the package name
            // of SettingModule.
            Res.setPackageName(SettingModule.class.getPackage().getName());
            this.feedbackAgent = new FeedbackAgent(this.getHostActivity());
            this.feedbackSession = this.feedbackAgent.getDefaultConversation();
            // Syncing with this fragment as listener lets replies fetched from the server arrive
            // through the two callbacks below.
            this.feedbackSession.sync(this);
            this.feedbackAgent.sync();
            this.feedbackAgent.openFeedbackPush();
            PushAgent.getInstance(this.getHostActivity()).enable();
            FeedbackPush.getInstance(this.getHostActivity()).init(true);
            // Push messages for this app are routed to FeedbackPushIntentService.
            PushAgent.getInstance(this.getHostActivity()).setPushIntentServiceClass(FeedbackPushIntentService.class);

            // Two fixed support messages shown above the conversation, stamped with the first reply's time
            FeedbackItem item = new FeedbackItem();
            item.content = "您好!这里是WP8桌面客服留言中心,您可以给我们反馈产品问题,提出建议和意见.我们的成长离不开您的支持!";
            item.fromUser = false;


            // A null or empty reply list falls back to the current time in milliseconds.
            List<Reply> replies = this.feedbackSession.getReplyList();
            if(replies != null && replies.size() > 0) {
                Reply firstReply = replies.get(0);
                item.time = firstReply.created_at;
            }
            else {
                item.time = System.currentTimeMillis();
            }

            this.messages.add(item);
            FeedbackItem welcomeItem = new FeedbackItem();
            welcomeItem.content = "新版的锁屏与状态栏正在开发中!";
            welcomeItem.fromUser = false;

            replies = this.feedbackSession.getReplyList();
            if(replies != null && replies.size() > 0) {
                Reply firstReply = replies.get(0);
                welcomeItem.time = firstReply.created_at;
            }
            else {
                welcomeItem.time = System.currentTimeMillis();
            }

            this.messages.add(welcomeItem);
            // Both fixed items are in place, so the conversation's replies follow them; with three
            // replies the list holds five items.
            this.appendReplies(replies);
        }
    }

    /**
     * Hides the keyboard first, using contentEdit's window token; "input_method" is the value of
     * Context.INPUT_METHOD_SERVICE.
     */
    final  void sendFeedback() {
        ((InputMethodManager) this.getActivity().getSystemService("input_method")).hideSoftInputFromWindow
                (this.contentEdit.getWindowToken(), 0);
        // A failed network check ends the method with nothing sent and the typed text left in
        // place.
        if (this.checkNetwork("网络连接遇到问题,请先检查网络设置")) {
            String content = this.contentEdit.getText().toString().trim();
            if (content.length() > 0) {
                UserInfo feedback = new UserInfo();
                feedback.getContact();
                // The contact is always sent as an empty string under "plain".
                Map<String, String> contactMap = new HashMap<>();
                contactMap.put("plain", "");
                feedback.setContact(contactMap);
                // Same API-level bound as initData, the only place feedbackAgent and
                // feedbackSession are created.
                if (android.os.Build.VERSION.SDK_INT > 8) {
                    this.feedbackAgent.setUserInfo(feedback);
                    this.feedbackSession.addUserReply(content);
                    // The sent reply comes back through onSendUserReply, which appends it; the
                    // input is cleared right away without waiting for that callback.
                    this.feedbackSession.sync(this);
                    this.feedbackAgent.sync();
                    this.contentEdit.setText("");
                } else {
                    this.showToast("发送成功");
                }
            }
            else {
                showToast("请输入您的反馈！");
            }
        }
    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        this.appendReplies(replies);
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {
        this.appendReplies(replies);
    }

    /**
     * Null or empty lists are ignored, so the adapter is not refreshed and the scroll position
     * stays.
     */
    private void appendReplies(List<Reply> replies) {
        if(replies != null && replies.size() >= 1) {
            Iterator<Reply> iterator = replies.iterator();
            while(iterator.hasNext()) {
                Reply reply = iterator.next();
                FeedbackItem item = new FeedbackItem();
                // Only the type "dev_reply" is shown as a support message; every other type counts
                // as the user's own.
                if(reply.type.equals("dev_reply")) {
                    item.fromUser = false;
                }
                else {
                    item.fromUser = true;
                }

                item.time = reply.created_at;
                item.content = reply.content;
                this.messages.add(item);
            }

            this.adapter.notifyDataSetChanged();
            // Scrolls to the newest message: with two fixed items and three appended replies the
            // selection is index 4.
            this.replyList.setSelection(this.messages.size() - 1);
        }
    }
}
