/*
 * Hosts a password-reset screen that checks a typed answer to the stored security question in
 * LockConfig. The activity creates the fragment and keeps a reference to it, and ignores back
 * presses while the config reports the lock as not unlocked. On setup the fragment reads the
 * question and the stored wrong-answer count. Each confirm click rereads the count and allows at
 * most four wrong answers. On a match it clears lock time and count, starts lock action 2 and
 * closes the host.
 */
package com.lansavik.module.lock.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.lansavik.baseui.app.wp8.BaseWpFragment;
import com.lansavik.baseui.app.wp8.WpCategoryTitleActivity;
import com.lansavik.baseui.view.wp8.WpButton;
import com.lansavik.baseui.view.wp8.WpEditText;
import com.lansavik.inject.core.Bind;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.configure.R;
import com.lansavik.module.lock.core.LockManager;
import com.lansavik.modules.configure.LockConfig;

public class ResetPasswordActivity extends WpCategoryTitleActivity.Simple {

    private ResetPasswordFragment fragment;

    @Override
    protected Fragment createChildFragment() {
        // Kept so onBackPressed can ask the fragment whether leaving is allowed; until this runs
        // the field is null and back works normally.
        fragment = new ResetPasswordFragment();
        return fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleInternal(R.string.password_protected_setting);
        setTitle(R.string.password_reset_title);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored only while settings exist and isUnlocked() returns false.
        if (fragment == null || fragment.canLeave()) {
            super.onBackPressed();
        }
    }

    public static class ResetPasswordFragment extends BaseWpFragment {

        @Bind(name = "configure")
        private LockConfig settings;
        private WpEditText questionEdit, answerEdit;
        private WpButton confirmButton;
        private int wrongAnswerCount;

        @Override
        protected int getLayoutId() {
            return R.layout.layout_reset_password;
        }

        @Override
        protected void initData() {
            // Injection must run before the settings checks below; if nothing is bound to
            // "configure", settings stays null, so no question or count is loaded and non-empty
            // answers do nothing.
            ServiceLocator.inject(this);

            questionEdit = (WpEditText) findViewById(R.id.wpedittext_question);
            answerEdit = (WpEditText) findViewById(R.id.wpedittext_answer);
            confirmButton = (WpButton) findViewById(R.id.wpbutton_confirm);
            if (null != settings) {
                questionEdit.setText(settings.getQuestion());
            }

            if (null != settings) {
                wrongAnswerCount = settings.getWrongAnswerCount();
                if (settings.getWrongAnswerCount() == 0) {
                    confirmButton.setText(getResources().getString(R.string.password_reset_confirm_answer));
                } else {
                    // Shows how many of the four attempts are left
                    confirmButton.setText(getResources().getString(R.string.password_reset_confirm_answer_more, 4 - wrongAnswerCount));
                }
            }

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String answer = answerEdit.getText().toString();
                    if (TextUtils.isEmpty(answer)) {
                        showToastRes(R.string.password_reset_empty);
                    } else {
                        if (null != settings) {
                            // Rereads the stored count so attempts from earlier visits count too.
                            // For example, with 3 stored, one more wrong answer saves 4 and the
                            // label shows 0 left; every later click then fails this check, even
                            // with the right answer.
                            wrongAnswerCount = settings.getWrongAnswerCount();
                            if (wrongAnswerCount >= 4) {
                                showToastRes(R.string.password_reset_error);
                            } else if (answer.equals(settings.getAnswer())) {
                                // Clearing both lock time and count ends the lockout, so the next
                                // reset starts with four fresh attempts.
                                settings.setLockTime(0L);
                                settings.setWrongAnswerCount(0);
                                LockManager.getInstance().startAction(getWpActivity(), 2);
                                finishHost();
                            } else {
                                wrongAnswerCount++;
                                settings.setWrongAnswerCount(wrongAnswerCount);
                                confirmButton.setText(getResources().getString(R.string.password_reset_confirm_answer_more, Math.max(0, 4 - wrongAnswerCount)));
                                showToastRes(R.string.password_reset_error);
                            }
                        }
                    }

                }
            });
        }

        /**
         * Called by the activity on each back press; with no injected settings, leaving is always
         * allowed.
         */
        public boolean canLeave() {
            return null == settings || settings.isUnlocked();
        }
    }
}
