/*
 * Screen for setting or changing a numeric lock-screen password with an optional recovery email.
 * initContent reads the "extral_modify" extra and builds one page; in modify mode an extra field
 * asks for the current password. The OK listener, built with this activity, leads to initViews,
 * which checks the fields and saves through LockScreenHelper. When an email is given, it starts a
 * send-mail activity, and the return from that activity finishes this screen.
 */
package com.lx.launcher.setting;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnotor.screenlock.helper.LockScreenHelper;
import com.lx.launcher.R;
import com.lx.launcher.async.BundleHelper;
import com.lx.launcher.data.AdCache;
import com.lx.launcher.view.MessageDialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static com.app.common.util.ViewUtils.dpToPx;
import static com.app.common.util.ViewUtils.linearParams;
import static com.app.common.util.ViewUtils.weightedParams;

public class PwdSetAct extends ViewPageAct {

	private LockScreenHelper lockSetting;
	private boolean modifyMode;
	
	EditText newPwdEdit;
	EditText currentPwdEdit;
	/**
	 * Read once in initContent from the stored lock settings.
	 */
	String savedPwd;
	private EditText confirmPwdEdit;
	private EditText emailEdit;
	
	private View createLayout(boolean modifyMode) {
		ScrollView scroll = new ScrollView(this);
		LinearLayout mainLayout = new LinearLayout(this);
		scroll.addView(mainLayout);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// Rounds 10 dp to the nearest pixel; at density 1.5, 15.0 + 0.5 truncates to 15.
		final int margin = (int)(dpToPx(this, 10) + 0.5f);
		
		int fc = Color.BLACK;
		int bc = Color.WHITE;
		// Any theme other than 0 switches the form to white text on black.
		if (lockSetting.getTheme() != 0) {
			fc = Color.WHITE;
			bc = Color.BLACK;
		}
		if (modifyMode) {
			currentPwdEdit = addInputField(mainLayout, fc, bc, R.string.pwd_create_current, margin);
			currentPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
			currentPwdEdit.addTextChangedListener(new CurrentPwdWatcher(this));
		}
		newPwdEdit = addInputField(mainLayout, fc, bc, R.string.pwd_create_new, margin);
		newPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		confirmPwdEdit = addInputField(mainLayout, fc, bc, R.string.pwd_create_confirm, margin);
		confirmPwdEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		confirmPwdEdit.addTextChangedListener(new ConfirmPwdWatcher(this));
		emailEdit = addInputField(mainLayout, fc, bc, R.string.pwd_create_email, margin);
		emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		emailEdit.setText(lockSetting.getEmail());
		
		LinearLayout rootLayout = new LinearLayout(this);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		rootLayout.setPadding(margin, 0, margin, 0);
		// Height 0 with weight 1 lets the scrolling fields take all the space left above the
		// button row.
		rootLayout.addView(scroll, weightedParams(MATCH_PARENT, 0, 1));
		
		LinearLayout buttonLayout = new LinearLayout(this);
		Button okButton = new Button(this);
		okButton.setBackgroundResource(getButtonBackground());
		okButton.setPadding(0, margin, 0, margin);
		okButton.setTextColor(fc);
		okButton.setText(R.string.ok);
		okButton.setOnClickListener(new OkClickListener(this));
		LinearLayout.LayoutParams okLp = weightedParams(0, WRAP_CONTENT, 1);
		okLp.setMargins(0, 0, margin, 0);
		buttonLayout.addView(okButton, okLp);
		Button cancelButton = new Button(this);
		cancelButton.setBackgroundResource(getButtonBackground());
		cancelButton.setPadding(0, margin, 0, margin);
		cancelButton.setTextColor(fc);
		cancelButton.setText(R.string.cancel);
		LinearLayout.LayoutParams cancelLp = weightedParams(0, WRAP_CONTENT, 1);
		cancelLp.setMargins(margin, 0, 0, 0);
		buttonLayout.addView(cancelButton, cancelLp);
		cancelButton.setOnClickListener(new CancelClickListener(this));
		LinearLayout.LayoutParams btnLp = linearParams(MATCH_PARENT, WRAP_CONTENT);
		btnLp.setMargins(0, margin, 0, margin);
		rootLayout.addView(buttonLayout, btnLp);
		
		return rootLayout;
	}
	
	/**
	 * Adds a grey single-line label, then a single-line input below it with a bottom margin of
	 * twice margin, and returns the input.
	 */
	EditText addInputField(LinearLayout root, int fc, int bc, int hintId, int margin) {
		TextView hint = new TextView(this);
		hint.setTextColor(0xFFA0A0A0);
		hint.setSingleLine();
		hint.setText(hintId);
		hint.setTextSize(16);
		root.addView(hint, linearParams(MATCH_PARENT, WRAP_CONTENT));
		EditText inputField = new EditText(this);
        inputField.setBackgroundResource(getEditBackground());
		inputField.setTextColor(fc);
		inputField.setSingleLine();
		LinearLayout.LayoutParams lp= linearParams(MATCH_PARENT, WRAP_CONTENT);
		lp.bottomMargin = margin * 2;
		root.addView(inputField, lp);
		return inputField;
	}
	
	@Override
	protected void initContent() {
		lockSetting = new LockScreenHelper(this);
		modifyMode = getIntent().getBooleanExtra("extral_modify", false);
		savedPwd = lockSetting.getPassword();
		
		// createLayout needs lockSetting assigned first because it reads the theme and the stored
		// email.
		addPage(getString(modifyMode ? R.string.pwd_set_modify : R.string.pwd_set_pwd), createLayout(modifyMode));
        
	}
	
	/**
	 * Validates the form and saves the password; each failed check shows a dialog and returns
	 * without saving. The checks run in order: current password (modify mode only), length, match,
	 * then email format.
	 */
	void initViews() {
		if (modifyMode) {
			String text = currentPwdEdit.getText().toString();
			if (TextUtils.isEmpty(text) || !text.equals(lockSetting.getPassword())) {
				showError(R.string.pwd_current_error);
				return;
			}
		}
		String newPwd = newPwdEdit.getText().toString();
		String confirmPwd = confirmPwdEdit.getText().toString();
		// Both entries need at least 4 characters; an empty field fails the same check.
		if (TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmPwd)
				|| newPwd.length() < 4 || confirmPwd.length() < 4) {
			showError(R.string.pwd_length_error);
			return;
		}
		if (!newPwd.equals(confirmPwd)) {
			showError(R.string.pwd_time_error);
			return;
		}
		String email = emailEdit.getText().toString();
		String emailReg = "^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$" ;
		// An empty email skips this check; the pattern also allows leading and trailing
		// whitespace.
		if (!TextUtils.isEmpty(email) && !email.matches(emailReg)) {
		    showError(R.string.pwd_email_error);
		    return;
		}
		lockSetting.setPassword(newPwd);
        // When AdCache reports lock mode 1, setting a password also turns the lock screen on.
        if (new AdCache(this).getLockMode() == 1) {
            lockSetting.setLockScreenEnabled(true);
        }
		if (!TextUtils.isEmpty(email)) {
			lockSetting.setEmail(email);
			int index = email.lastIndexOf("@");
			// Masked form of the address, e.g. "ab***@host"
			String hint = "";
			if(index > 2) {
				hint = email.substring(0,2) + "***" + email.substring(index);
			}
			lockSetting.setEmailHint(hint);
			try {
			    Intent intent = new Intent(Intent.ACTION_SEND);   
			    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
			    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.pwd_email_title));   
			    intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.pwd_email_content), getString(R.string.app_name), newPwd));   
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    intent.setType("plain/text");   
			    // The mail result arrives in onActivityResult, which finishes the screen. If no
			    // activity can send or the launch is refused, the screen finishes at once.
			    startActivityForResult(intent, 1);
			} catch (ActivityNotFoundException e) {
			    finish();
			} catch (SecurityException e) {
			    finish();
			}
		} else {
			finish();
		}
	}

	void showError(int message){
		new MessageDialog(this).setMessage(getString(message))
		.setButton(getString(R.string.lock_pop_colse), null).show();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Finishes whatever the request or result code, so returning from the mail app always
	    // closes the screen.
	    super.onActivityResult(requestCode, resultCode, data);
	    finish();
	}

}
