/*
 * Builds one page with a switch row and a change row, and keeps both in step with the password
 * that LockScreenHelper has stored. initContent creates the views and attaches the switch and row
 * listeners, then reads the stored password. onActivityResult reads it again after any other
 * screen returns, so the page always shows what storage holds rather than what a screen reported.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lx.launcher.R;
import com.lx.launcher.views.SeekButton;
import com.talnotor.screenlock.helper.LockScreenHelper;

/**
 * The lock screen's password: a switch sets one (PwdSetAct) or clears it after the current one is
 * typed; a row changes it.
 */
public class LockPwdAct extends ViewPageAct {

	LockScreenHelper lockConfig;
	SeekButton pwdSwitch;
	private View modifyRow;

	@Override
	protected void initContent() {
		lockConfig = new LockScreenHelper(this);
		titleBar.setText(getString(R.string.pwd_set_pwd));
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);
		View row = LayoutInflater.from(this).inflate(R.layout.layout_set_item_wp8, null);
		((TextView) row.findViewById(R.id.set_item_text)).setText(R.string.pwd_set_pwd);
		pwdSwitch = (SeekButton) row.findViewById(R.id.set_item_btn);
		pwdSwitch.setVisibility(View.VISIBLE);
		pwdSwitch.setOnTouchOverListener(new LockPwdSwitchListener(this));
		page.addView(row);
		TextView modify = new TextView(this);
		modify.setText(R.string.pwd_set_modify);
		modify.setTextSize(20);
		modify.setTextColor(textColor);
		modify.setPadding(24, 24, 24, 24);
		modify.setOnClickListener(new LockPwdModifyClick(this));
		modifyRow = modify;
		page.addView(modify);
		addPage(getString(R.string.pwd_set_pwd), page);
		// A null or empty password counts as none: the switch shows off and the change row is
		// hidden.
		boolean set = !TextUtils.isEmpty(lockConfig.getPassword());
		pwdSwitch.setState(set);
		updatePwdViews(set);
	}

	/** The change row shows only while a password is set. */
	void updatePwdViews(boolean set) {
		modifyRow.setVisibility(set ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every request code and result code is treated the same way. The state is taken from
		// storage, so a cancelled screen leaves the switch matching the password that is actually
		// stored.
		boolean set = !TextUtils.isEmpty(lockConfig.getPassword());
		pwdSwitch.setState(set);
		updatePwdViews(set);
	}
}
