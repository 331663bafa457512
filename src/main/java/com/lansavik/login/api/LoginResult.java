package com.lansavik.login.api;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResult {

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
			result = new LoginResult(1, 403, null);
		}
		return result;
	}

	public static LoginResult parse(JSONObject result) {
		String message = null;
        if (result.has("LastLoginTime"))
            return new LoginResult();

        if (result.has("state")) {
            try {
                if (!result.getString("error").equals("null")) {
                    return new LoginResult(1, 403, "验证码或密码错误");
                }
                return new LoginResult();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


		if (result.has("result")) {
			try {
                if ("ok".equals(result.get("result")))
                    return new LoginResult(0);
                if ("no".equals(result.get("result")))
                    return new LoginResult(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new LoginResult();
		}

		if (result.has("error")) {
            try {
                message = result.getString("error");
            } catch (JSONException e) {
                e.printStackTrace();
            }
			return new LoginResult(1, 403, message);
		}

        if (result.has("UserFace")) {
            return new LoginResult();
        }

		if (result.has("Flag")) {
            try {
                if (result.getInt("Flag") == 0) {
                    message = result.getString("msg");
                    return new LoginResult(1, 403, message);
                }
                if (result.getInt("Flag") == 2) {
                    return new LoginResult();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
		} else if (result.has("msg")) {
            try {
                if (result.getInt("msg") == 0)
                    return new LoginResult();
                if (result.getInt("msg") == 1)
                    return new LoginResult(1, 403, "校验码发送错误");
                if (result.getInt("msg") == 2)
                    return new LoginResult(1, 403, "请稍后再尝试发送短信");
                if (result.getInt("msg") == 3)
                    return new LoginResult(1, 403, "已经超过当日发送次数");
                if (result.getInt("msg") == 5)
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
