/*
 * Shows a feedback conversation as a list of FeedbackItem rows and sends new text through the
 * feedback library's FeedbackAgent and Conversation. initData sets up the list, an input capped at
 * 200 characters, and send triggers on the button and the Enter key. On API 9 and above, it also
 * opens the default conversation, syncs it, and seeds the list with a welcome row followed by the
 * stored replies. The sync callbacks pass returned replies to appendReplies, which turns each
 * Reply into a row and scrolls to the end.
 */
package com.lansavik.module.configure.fragment;

import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.lansavik.baseui.app.BaseMenuFragment;
import com.lansavik.module.configure.R;
import com.lansavik.module.configure.adapter.ReplyAdapter;
import com.lansavik.module.configure.bean.FeedbackItem;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.SyncListener;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;
import com.umeng.fb.model.UserInfo;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.fb.util.Res;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * 反馈意见
 */
public class FeedbackExFragment extends BaseMenuFragment implements SyncListener {

	/**
	 * 反馈会话管理器
	 */
	private FeedbackAgent feedbackAgent;

	private Conversation conversation;

	private ReplyAdapter replyAdapter;

	private ListView replyListView;

	/**
	 * Handed to ReplyAdapter in initData; appendReplies adds rows here and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<FeedbackItem> replies = new ArrayList<FeedbackItem>();

	// 反馈输入框
	private EditText feedbackInput;

	@Override
	protected int getLayoutId() {
		return R.layout.layout_feedback_custom;
	}

	@Override
	protected void initData() {

		replyListView = (ListView) findView(R.id.listview_reply);
		replyAdapter = new ReplyAdapter(getHostActivity(), replies);
		replyListView.setAdapter(replyAdapter);

		// 输入框
		feedbackInput = (EditText) findView(R.id.text_feedback_content);
		feedbackInput.setHintTextColor(getResources().getColor(R.color.gray));

		feedbackInput.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = feedbackInput.getSelectionStart();
				editEnd = feedbackInput.getSelectionEnd();
				int max = 200;

				// Above 200 characters, the character just before the cursor is removed; for
				// example, typing a 201st character at the end gives editStart 201, deletes the
				// range 200 to 201, puts the cursor back at 200 and shows a toast.
				if (temp.length() > max) {
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					feedbackInput.setText(s);
					feedbackInput.setSelection(tempSelection);
					showToastRes(R.string.setting_words_capacity);
				}
			}
		});

		// 发送按钮点击事件
		findView(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFeedback();
			}
		});

		feedbackInput.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				// A first Enter press is consumed on both down and up so the field does not act on
				// it, but the message is sent only on up, giving one send per press.
				if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getRepeatCount() == 0) {
					if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
						sendFeedback();
					}
					return true;
				}
				return false;
			}
		});

		// feedbackAgent and conversation are set only inside this block; the SDK_INT > 8 test in
		// sendFeedback uses the same API 9 bound.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {

			// 初始化友盟反馈
			Res.setPackageName(R.class.getPackage().getName());

			feedbackAgent = new FeedbackAgent(getHostActivity());
			conversation = feedbackAgent.getDefaultConversation();
			conversation.sync(FeedbackExFragment.this);

			// 获取服务端开发者设置
			feedbackAgent.sync();
			feedbackAgent.openFeedbackPush();
			FeedbackPush.getInstance(getHostActivity()).init(true);

			// 欢迎
			FeedbackItem welcom = new FeedbackItem();
			welcom.content = getString(R.string.setting_feedback_welcome_words);
			welcom.fromUser = false;
			List<Reply> reloadReplies = conversation.getReplyList();

			// The welcome row takes the first stored reply's time, or the current time when there
			// are none, and is added ahead of the stored replies.
			if (reloadReplies != null && reloadReplies.size() > 0) {
				Reply firstreply = reloadReplies.get(0);
				welcom.time = firstreply.created_at;
			} else {
				welcom.time = System.currentTimeMillis();
			}

			replies.add(welcom);
			appendReplies(reloadReplies);
		}

	}

	/**
	 * 发送反馈信息
	 */
	private void sendFeedback() {
		// 隐藏软件盘
		InputMethodManager manager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
		manager.hideSoftInputFromWindow(feedbackInput.getWindowToken(), 0);
		// Continues only when showNetworkErrorRes returns true; the text is trimmed, so input that
		// is only whitespace shows the input tip instead.
		if (getHostActivity().showNetworkErrorRes(R.string.global_net_error)) {
			String content = feedbackInput.getText().toString().trim();
			if (content.length() > 0) {
				UserInfo info = new UserInfo();
				info.getContact();
				// The contact map holds a single "plain" entry with an empty value.
				Map<String, String> contacts = new HashMap<String, String>();
				contacts.put("plain", "");
				info.setContact(contacts);

				if (Build.VERSION.SDK_INT > 8) {
					feedbackAgent.setUserInfo(info);
					// The reply is queued on the conversation, then the conversation and the agent
					// both sync with this fragment as listener; the input is cleared without
					// waiting for the sync.
					conversation.addUserReply(content);
					conversation.sync(FeedbackExFragment.this);
					feedbackAgent.sync();
					feedbackInput.setText("");
				}
			} else {
				showToastRes(R.string.setting_tips_input_feedback);
			}
		}
	}


	@Override
	public void onReceiveDevReply(List<Reply> replylist) {
		appendReplies(replylist);
	}

	@Override
	public void onSendUserReply(List<Reply> replylist) {
		appendReplies(replylist);
	}

	private void appendReplies(List<Reply> replylist) {
		// A null or empty list returns early and skips the adapter refresh.
		if (replylist == null || replylist.size() < 1) {
			return;
		}

		Iterator<Reply> itr = replylist.iterator();
		Reply tmpreply = null;

		while (itr.hasNext()) {
			tmpreply = itr.next();
			FeedbackItem item = new FeedbackItem();

			// Only the type "dev_reply" marks a developer row; every other type is shown as the
			// user's.
			if (tmpreply.type.equals("dev_reply")) {
				item.fromUser = false;
			} else {
				item.fromUser = true;
			}

			item.time = tmpreply.created_at;
			item.content = tmpreply.content;
			replies.add(item);
		}

		replyAdapter.notifyDataSetChanged();
		// Scrolls to the newest row, which is the last one appended.
		replyListView.setSelection(replies.size() - 1);
	}

}
