/*
 * Collects free-text feedback and a contact string through the Umeng feedback SDK and submits it
 * from a menu action. initData builds the agent, takes its default conversation, syncs and enables
 * feedback push, so it must run before the commit handler uses feedbackAgent and feedbackSession.
 * A commit checks the network, rejects empty trimmed text with a toast, attaches the contact as
 * user info, appends the text as a user reply and syncs with this fragment as listener. When the
 * SDK reports the reply sent, onSendUserReply clears both fields and confirms with a toast;
 * developer replies are ignored.
 */
package com.lansavik.module.setting.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.module.setting.DialogStringRes;
import com.lansavik.module.setting.IdRes;
import com.lansavik.module.setting.LayoutRes;
import com.lansavik.module.setting.MenuRes;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedBackFragment extends BaseWpFragment implements SyncListener {

    /**
     * Package-private, so same-package classes such as the text watcher built with this fragment
     * can reach these fields.
     */
    TextView countText;
    EditText contentEdit;
    private EditText contactEdit;
    private FeedbackAgent feedbackAgent;
    private Conversation feedbackSession;

    public FeedBackFragment() {
        super();
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.layout_feedback;
    }

    @Override
    protected void initData() {
        this.setMenuEnabled(true);
        this.countText = (TextView) this.findView(IdRes.text_count);
        this.contentEdit = (EditText) this.findView(IdRes.edit_feedback_content);
        this.contentEdit.addTextChangedListener(new FeedbackTextWatcher(this));
        this.contactEdit = (EditText) this.findView(IdRes.edit_feedback_contact);
        this.feedbackAgent = new FeedbackAgent(this.getHostActivity());
        this.feedbackSession = this.feedbackAgent.getDefaultConversation();
        this.feedbackAgent.sync();
        this.feedbackAgent.openFeedbackPush();
        PushAgent.getInstance(this.getHostActivity()).enable();
    }

    @Override
    public void prepareMenu(WpMenu menu, WpMenuInflater inflater) {
        inflater.inflate(MenuRes.menu_feedback_commit, menu);
        super.prepareMenu(menu, inflater);
    }

    @Override
    public boolean onWpMenuActionSelected(WpMenuItem menuItem) {
        boolean handled;
        if(menuItem.getItemId() == IdRes.menu_feedback_commit) {
            String content = this.contentEdit.getText().toString().trim();
            String contact = this.contactEdit.getText().toString().trim();
            // When the network check fails nothing is sent, yet the item still counts as handled.
            if(this.checkNetwork(DialogStringRes.dialog_net_error)) {
                if(content.length() > 0) {

                    UserInfo userInfo = new UserInfo();
                    Map<String, String> contactMap = userInfo.getContact();
                    if(contact == null) {
                        contactMap = new HashMap<>();
                    }

                    // The contact goes under the key "plain" and may be an empty string, since it
                    // was trimmed from the field.
                    contactMap.put("plain", contact);
                    userInfo.setContact(contactMap);
                    this.feedbackAgent.setUserInfo(userInfo);
                    this.feedbackSession.addUserReply(content);
                    // Passing this as listener routes the send result to onSendUserReply below.
                    this.feedbackSession.sync(this);
                }
                else {
                    this.showToast("请输入您的反馈！");
                }
            }

            handled = true;
        }
        else {
            // Any other menu item falls through to the base class.
            handled = super.onWpMenuActionSelected(menuItem);
        }

        return handled;
    }

    @Override
    public void onReceiveDevReply(List<Reply> replies) {

    }

    @Override
    public void onSendUserReply(List<Reply> replies) {
        this.contentEdit.setText("");
        this.contactEdit.setText("");
        this.showToast("您的反馈已经发送成功!产品人员会马上来查看，谢谢！");
    }
}
