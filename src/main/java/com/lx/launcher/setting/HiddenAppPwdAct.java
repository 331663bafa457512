/*
 * Verifies or creates the numeric password that guards hidden apps. initContent reads the stored
 * password and builds a single field to check it, or a new field and a confirm field when none is
 * stored. The OK button runs submit, which stores the password when one is being created and, on
 * success, returns through finishWithResult. Back returns through the same method with enabled set
 * to false.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.common.util.ViewUtils;
import com.lx.launcher.R;
import com.lx.launcher.view.MessageDialog;

public class HiddenAppPwdAct extends ViewPageAct {
    EditText currentPwdInput;
    private EditText confirmPwdInput;
    private boolean hasPassword;
    EditText newPwdInput;
    /**
     * Read in initContent only to choose the mode; submit compares against a fresh value from
     * settings.
     */
    String storedPassword;

    /**
     * Adds a label above a single-line edit field; the gap below the field is twice the given
     * margin.
     */
    private EditText addPwdField(LinearLayout layout, int editColor, int tipColor, int labelId, int margin) {
        TextView label = new TextView(this);
        label.setTextColor(-6250336);
        label.setSingleLine();
        label.setText(labelId);
        label.setTextSize(16);
        layout.addView(label, ViewUtils.createParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        EditText edit = new EditText(this);
        edit.setBackgroundResource(getEditBackground());
        edit.setTextColor(editColor);
        edit.setSingleLine();
        LinearLayout.LayoutParams editParams = ViewUtils.createParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editParams.bottomMargin = margin * 2;
        layout.addView(edit, editParams);
        return edit;
    }

    private View initViews() {
        ScrollView scrollView = new ScrollView(this);
        LinearLayout fieldLayout = new LinearLayout(this);
        scrollView.addView(fieldLayout);
        fieldLayout.setOrientation(LinearLayout.VERTICAL);
        // Converts 10 dip to pixels and rounds to the nearest pixel, for example density 1.5 gives
        // 15 + 0.5 = 15.5, which truncates to 15.
        int padding = (int) (ViewUtils.dipToPx(this, 10.0f) + 0.5f);
        int editColor;
        int tipColor;
        // A non-zero theme style swaps the two colors used for the field and button text.
        if (settings.getThemeStyle() != 0) {
            editColor = -1;
            tipColor = -16777216;
        } else {
            editColor = -16777216;
            tipColor = -1;
        }
        // 已设密码时只需验证，否则新建并确认
        if (this.hasPassword) {
            this.currentPwdInput = addPwdField(fieldLayout, editColor, tipColor, R.string.lock_input_hit, padding);
            // Entry is digits only and masked.
            this.currentPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.currentPwdInput.addTextChangedListener(new HiddenAppPwdInputWatcher(this));
        }
        // Exactly one mode is built, and submit reads only that mode's fields.
        if (!this.hasPassword) {
            this.newPwdInput = addPwdField(fieldLayout, editColor, tipColor, R.string.pwd_create_new, padding);
            this.newPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.confirmPwdInput = addPwdField(fieldLayout, editColor, tipColor, R.string.pwd_create_confirm, padding);
            this.confirmPwdInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            this.confirmPwdInput.addTextChangedListener(new HiddenAppPwdWatcher(this));
        }
        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(padding, 0, padding, 0);
        contentLayout.addView(scrollView, ViewUtils.createWeightParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LinearLayout buttonLayout = new LinearLayout(this);
        Button okButton = new Button(this);
        okButton.setBackgroundResource(getButtonBackground());
        okButton.setPadding(0, padding, 0, padding);
        okButton.setTextColor(editColor);
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new HiddenAppPwdCheckClick(this));
        LinearLayout.LayoutParams okButtonParams = ViewUtils.createWeightParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        okButtonParams.setMargins(0, 0, padding, 0);
        buttonLayout.addView(okButton, okButtonParams);
        Button cancelButton = new Button(this);
        cancelButton.setBackgroundResource(getButtonBackground());
        cancelButton.setPadding(0, padding, 0, padding);
        cancelButton.setTextColor(editColor);
        cancelButton.setText(R.string.cancel);
        LinearLayout.LayoutParams cancelButtonLayout = ViewUtils.createWeightParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        cancelButtonLayout.setMargins(padding, 0, 0, 0);
        buttonLayout.addView(cancelButton, cancelButtonLayout);
        cancelButton.setOnClickListener(new HiddenAppPwdCloseClick(this));
        LinearLayout.LayoutParams buttonRowParams = ViewUtils.createParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonRowParams.setMargins(0, padding, 0, padding);
        contentLayout.addView(buttonLayout, buttonRowParams);
        return contentLayout;
    }

    void showMessage(int messageId) {
        new MessageDialog(this).setMessage(getString(messageId)).setButton(getString(R.string.lock_pop_colse), null).show();
    }

    void finishWithResult(boolean enabled) {
        Intent intent = getIntent();
        // The launching intent is reused as the result, echoing "extral_muti" and "extral_set_pwd"
        // (false when absent) so the caller gets its own flags back.
        intent.putExtra("extral_muti", getIntent().getBooleanExtra("extral_muti", false));
        intent.putExtra("extral_set_pwd", getIntent().getBooleanExtra("extral_set_pwd", false));
        intent.putExtra("extral_enable", enabled);
        setResult(RESULT_OK, intent);
        finish();
    }

    final void submit() {
        if (this.hasPassword) {
            String currentPassword = this.currentPwdInput.getText().toString();
            // Empty input or a mismatch shows an error dialog and the activity stays open.
            if (TextUtils.isEmpty(currentPassword) || !currentPassword.equals(settings.getHiddenAppPassword())) {
                showMessage(R.string.pwd_current_error);
            } else {
                finishWithResult(true);
            }
        } else {
            String password = this.newPwdInput.getText().toString();
            String confirmPassword = this.confirmPwdInput.getText().toString();
            // Both entries must be at least 4 characters before they are compared: "123" fails the
            // length check, while "1234" and "1235" pass it but fail the match.
            if (TextUtils.isEmpty(password) || TextUtils.isEmpty(confirmPassword) || password.length() < 4 || confirmPassword.length() < 4) {
                showMessage(R.string.pwd_length_error);
            } else if (password.equals(confirmPassword)) {
                // The password is saved only after both entries match, and the result then reports
                // enabled.
                settings.setHiddenAppPassword(password);
                finishWithResult(true);
            } else {
                showMessage(R.string.pwd_time_error);
            }
        }
    }

    @Override
    protected void initContent() {
        this.storedPassword = settings.getHiddenAppPassword();
        // A null or empty stored password leaves create mode on.
        if (!TextUtils.isEmpty(this.storedPassword)) {
            this.hasPassword = true;
        }
        addPage(getString(R.string.hidden_app_pwd), initViews());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back still returns RESULT_OK but with "extral_enable" false, and a caller such as
            // FolderAppPickAct only switches to hidden apps when it is true.
            finishWithResult(false);
        }
        return super.onKeyDown(keyCode, event);
    }
}
