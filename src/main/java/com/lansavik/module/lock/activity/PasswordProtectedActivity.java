package com.lansavik.module.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.app.wp8.WpCategoryTitleActivity;
import com.lansavik.baseui.preference.adapter.PreferenceAdapter;
import com.lansavik.baseui.view.wp8.WpButton;
import com.lansavik.baseui.view.wp8.WpEditText;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.general.utils.Util;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.modules.configure.LockConfig;

/**
 * 密码保护界面
 */
public class PasswordProtectedActivity extends
		WpCategoryTitleActivity.Simple {

	private PasswordProtectedFragment fragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleInternal(R.string.password_protected_setting);
		setTitle(R.string.password_protected_setting_summary);
	}

	@Override
	protected Fragment createChildFragment() {
		fragment = new PasswordProtectedFragment();
		return fragment;
	}

	public void onBackPressed() {
		if (fragment == null || fragment.canLeave()) {
			super.onBackPressed();
		}
	}

	@Override
	public void applyFitSystemWindows() {
		if (fragment == null || fragment.canLeave()) {
			super.applyFitSystemWindows();
		}
	}

	public static class PasswordProtectedFragment extends
			BaseWpFragment {

		private WpEditText questionInput;
		private WpEditText answerInput;
		private WpEditText emailInput;
		private WpButton doneButton;

		@Bind(name = "configure")
		private LockConfig lockConfig;

		private String savedPassword;
		private boolean fromLock;

		@Override
		protected int getLayoutId() {
			return R.layout.layout_password_protected;
		}

		@Override
		protected void initData() {
			ServiceLocator.inject(this);

			questionInput = (WpEditText) findView(R.id.wpedittext_question);
			answerInput = (WpEditText) findView(R.id.wpedittext_answer);
			emailInput = (WpEditText) findView(R.id.wpedittext_email);
			doneButton = (WpButton) findView(R.id.wpbutton_done);
			doneButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					String email = emailInput.getText().toString();
					String question = questionInput.getText().toString();
					String answer = answerInput.getText().toString();

					if (TextUtils.isEmpty(question)
							|| TextUtils.isEmpty(answer)) {

						showToastRes(R.string.password_protected_setting_empty);
					} else if (!TextUtils.isEmpty(email) && !isValidEmail(email)) {
						// 邮箱格式不对
						showToastRes(R.string.lock_pwd_email_error);
					} else {

						if (lockConfig != null) {
							lockConfig.setProtectionQuestion(question);
							lockConfig.setProtectionAnswer(answer);
						}

						if (!TextUtils.isEmpty(email)) {
							sendPasswordEmail(email, savedPassword);
						}

						if (fromLock) {
							((PreferenceAdapter) lockConfig).putValue(getActivity(),
									"password.enable", true);
						}

						finishHost();
					}
				}
			});
		}

		@Override
		public void onActivityCreated(@Nullable Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			fromLock = false;
			FragmentActivity activity = getActivity();
			if (activity != null) {
				readPasswordFromIntent(activity.getIntent());
			}
		}

		public boolean canLeave() {
			return lockConfig == null || lockConfig.isProtectionSet();
		}

		private void readPasswordFromIntent(Intent intent) {
			if (intent != null) {
				savedPassword = intent.getStringExtra("send_password");

				if (!TextUtils.isEmpty(savedPassword)) {
					fromLock = true;
				}
			}

			// 没有从锁屏界面启动此界面
			if (TextUtils.isEmpty(savedPassword)) {
				LockManager manager = LockManager.getInstance();
				FragmentActivity activity = getActivity();

				switch (manager.getLockStyle(activity)) {
				case LockManager.STYLE_WP_NUM:
				case LockManager.STYLE_IOS_NUM: {
					savedPassword = manager.getPassword(activity);
				}
					break;
				case LockManager.STYLE_PATTERN: {
					savedPassword = manager.getGesturePassword(activity);
				}
					break;
				}
			}
		}

		public boolean isValidEmail(CharSequence email) {
			return !TextUtils.isEmpty(email)
					&& Patterns.EMAIL_ADDRESS.matcher(email).matches();
		}

		/**
		 * 发送密码到指定邮箱
		 * 
		 * @param mailTo
		 * @param password
		 */
		private void sendPasswordEmail(String mailTo, String password) {
			try {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_EMAIL, new String[] { mailTo });
				intent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.lock_pwd_email_title));
				intent.putExtra(
						Intent.EXTRA_TEXT,
						String.format(getString(R.string.lock_pwd_email_content),
								Util.getFormatTime(), password));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setType("plain/text");
				startActivityForResult(intent, 1);
			} catch (Exception ex) {
			}
		}
	}
}
