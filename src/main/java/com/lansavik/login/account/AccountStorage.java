/*
 * Persists account fields as strings in a private SharedPreferences file named account-data, one
 * key per field. Getters return null for a key that was never written. Each setter opens a fresh
 * editor and commits synchronously, so the value is on disk when the setter returns.
 */
package com.lansavik.login.account;

import android.content.Context;
import android.content.SharedPreferences;

public class AccountStorage {

	/**
	 * Cached by getInstance. The public constructor can still build separate instances, and those
	 * share the same preferences file.
	 */
	private static AccountStorage instance;

	public static AccountStorage getInstance(Context context) {
		if (instance == null) {
			// The first caller's context fixes the instance; contexts passed in later calls are
			// ignored.
			instance = new AccountStorage(context.getApplicationContext());
		}
		return instance;
	}

	private Context appContext;
	private SharedPreferences prefs;

	public AccountStorage(Context context) {
		this.appContext = context.getApplicationContext();
		this.prefs = appContext.getSharedPreferences("account-data", Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor editor() {
		return prefs.edit();
	}

	public String getMessage() {
		return prefs.getString("msg", null);
	}

	public void setMessage(String msg) {
		editor().putString("msg", msg).commit();
	}

	public String getUserId() {
		return prefs.getString("user_id", null);
	}

	public void setUserId(String userId) {
		editor().putString("user_id", userId).commit();
	}

	public String getToken() {
		return prefs.getString("token", null);
	}

	public void setToken(String token) {
		editor().putString("token", token).commit();
	}

	public String getNickname() {
		return prefs.getString("nickname", null);
	}

	public void setUserFace(String value) {
		editor().putString("user_face", value).commit();
	}

	public void setNickname(String nickname) {
		editor().putString("nickname", nickname).commit();
	}

	public void setEmail(String value) {
		editor().putString("email", value).commit();
	}

	public void setPhone(String phone) {
		editor().putString("phone", phone).commit();
	}

}
