/*
 * Turns passport JSON replies into a result code, an HTTP-like status code and an optional
 * message. parse(String) handles text that is not JSON, and parse(JSONObject) tries a fixed
 * sequence of keys, returning at the first branch that decides. The no-argument constructor builds
 * the default of result 0 with status 200.
 */
package com.lansavik.login.api;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {

	/**
	 * 0 or 1 in every value parse produces; isSuccess() is true for any non-zero value.
	 */
	public int result;

	public int statusCode;

	public String errorMessage;

	public LoginResult() {
		this(0);
	}

	public LoginResult(int result) {
		this(result, 200, null);
	}

	public LoginResult(int result, int statusCode, String errorMessage) {
		this.result = result;
		this.statusCode = statusCode;
		this.errorMessage = errorMessage;
	}

	public static LoginResult parse(String json) {
		JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		LoginResult result = null;
		if (jsonObject != null) {
			result = parse(jsonObject);
		} else {
			// Text that is not a JSON object becomes result 1, status 403, with no message.
			result = new LoginResult(1, 403, null);
		}
		return result;
	}

	/**
	 * Order matters: a reply holding both state and error is handled by the state branch, and Flag
	 * is checked only when none of the earlier keys matched.
	 */
	public static LoginResult parse(JSONObject json) {
		String message = null;
        if (json.has("LastLoginTime"))
            return new LoginResult();

        if (json.has("state")) {
            try {
                // An error value of the text null counts as no error; a missing error key throws
                // and falls through to the checks below.
                if (!json.getString("error").equals("null")) {
                    return new LoginResult(1, 403, "验证码或密码错误");
                }
                return new LoginResult();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


		if (json.has("result")) {
			try {
                if ("ok".equals(json.get("result")))
                    return new LoginResult(0);
                if ("no".equals(json.get("result")))
                    return new LoginResult(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A result value other than ok or no still yields the default result 0.
            return new LoginResult();
		}

		if (json.has("error")) {
            try {
                message = json.getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
			return new LoginResult(1, 403, message);
		}

        if (json.has("UserFace")) {
            return new LoginResult();
        }

		// Example: {"Flag":0,"msg":"x"} gives result 1, status 403 and message x, and {"Flag":2}
		// gives result 0. Any other Flag value reaches the final 1/403 with no message.
		if (json.has("Flag")) {
            try {
                if (json.getInt("Flag") == 0) {
                    message = json.getString("msg");
                    return new LoginResult(1, 403, message);
                }
                if (json.getInt("Flag") == 2) {
                    return new LoginResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		} else if (json.has("msg")) {
            try {
                if (json.getInt("msg") == 0)
                    return new LoginResult();
                if (json.getInt("msg") == 1)
                    return new LoginResult(1, 403, "校验码发送错误");
                if (json.getInt("msg") == 2)
                    return new LoginResult(1, 403, "请稍后再尝试发送短信");
                if (json.getInt("msg") == 3)
                    return new LoginResult(1, 403, "已经超过当日发送次数");
                if (json.getInt("msg") == 5)
                    return new LoginResult(1, 403, "手机已经注册");
            } catch (JSONException e) {
                e.printStackTrace();
            }

		}

		return new LoginResult(1, 403, null);
	}

	public boolean isSuccess() {
		return result != 0;
	}

	@Override
	public String toString() {
		return "Result [result=" + result + ", statusCode=" + statusCode
				+ ", errorMessage=" + errorMessage + "]";
	}

}
