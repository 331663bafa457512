/*
 * Static helpers for login state from the stored token, format checks for phone and email, and the
 * login-success broadcast.
 */
package com.lansavik.login.account;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginUtils {

	public static boolean isLoggedIn(Context context) {
		AccountStorage storage = AccountStorage.getInstance(context);
		return !TextUtils.isEmpty(storage.getToken());
	}

	public static boolean isPhoneValid(String phone) {
		// Exactly 11 digits starting with 1: 12345678901 passes, and 22345678901 fails.
		Pattern p = Pattern.compile("^1[0-9]{10}$"); // 验证手机号
		Matcher m = p.matcher(phone);

		return m.matches();
	}

	public static boolean isEmailValid(String email) {
		Pattern p = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}$"); // 验证邮箱
		Matcher m = p.matcher(email);

		return m.find();
	}
	public static void sendLoginBroadcast(Context context) {
		Intent data = new Intent("com.lansavik.login.action.success");
		context.sendBroadcast(data);
	}
	
	

}
