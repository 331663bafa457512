/*
 * Lets the user edit their nickname. setupViews loads the cached user, fills the field, moves the
 * cursor to the end and opens the keyboard. The complete button submits a changed, non-empty
 * nickname and always closes the screen.
 */
package com.lansavik.module.usercenter.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lansavik.module.usercenter.R;

public class ModifyUserNameActivity extends AbsUserCenterActivity {

    @Override
    protected void setupViews() {
        super.setupViews();
        setContentView(R.layout.layout_modify_user_name);
        currentUser = loadCurrentUser();
        if (currentUser == null) {
            // With no cached user the screen shows the bare layout and the button gets no handler.
            return;
        }

        final EditText nickEdit = (EditText) findView(R.id.et_nick_name);
        final Button button = (Button) findView(R.id.btn_complete);
        if (nickEdit == null || button == null) {
            return;
        }
        nickEdit.setText(currentUser.getNickname());
        nickEdit.requestFocus();
        nickEdit.setSelection(nickEdit.getText().length());
        // Posted so the keyboard request runs after the field is attached and focused; called
        // right away, showSoftInput can be ignored.
        nickEdit.post(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(nickEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = nickEdit.getText().toString();
                // Only a non-empty name that differs from the current one is submitted; otherwise
                // the screen closes without a change.
                if (!TextUtils.isEmpty(nickname) && !nickname.equals(currentUser.getNickname())) {
                    modifyUserName(currentUser,nickname);
                }
                // finish runs right after modifyUserName returns, with no wait for a result.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.uc_modify_name);
    }
}
