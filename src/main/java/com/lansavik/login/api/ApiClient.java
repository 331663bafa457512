package com.lansavik.login.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.logging.util.Logger;
import com.lansavik.login.account.AccountStorage;
import com.lansavik.login.account.LoginUtils;
import com.lansavik.login.config.GsonProvider;
import com.lansavik.login.config.NetworkChecker;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import z.hol.app.util.AppUtils;
import z.hol.json.JsonHelper;
import z.hol.net.http.HttpHelper;
import z.hol.net.http.HttpResult;

public class ApiClient implements AccountApi {

    private static ApiClient instance;

    private static String cachedToken = null;

    private int versionCode = 0;

    private int xinyiId = 0;

    private List<NameValuePair> commonParams = null;

    private Context context;

    private String macAddress;

    public ApiClient(Context context) {
        this.context = context.getApplicationContext();
        AccountStorage.getInstance(this.context);
        if (LoginUtils.isLoggedIn(this.context)) {
        }
        JsonHelper.setGson(GsonProvider.getGson());
        initCommonParams();
    }

    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    private void saveUserInfo(String useName, String token, String avatar,
                              String nickName, String stp, String userid) {
        Logger.d("API", "token set: " + !TextUtils.isEmpty(token));

        HttpHelper.setGlobalHeader("Token", token);

        AccountStorage storage = AccountStorage.getInstance(context);
        storage.setEmail(useName);
        storage.setUserId(userid);
        storage.setToken(token);
        storage.setUserFace(avatar);
        storage.setNickname(nickName);
        storage.setMessage(stp);
    }

    private boolean isResponseOk(HttpResult response) {
        return response != null && response.getStatusCode() == 200;
    }

    private void initCommonParams() {
        versionCode = AppUtils.getVersionCode(context);
        xinyiId = NetworkChecker.getInt(context, "xinyi_id", 1000);
        commonParams = HttpHelper.buildParams(new String[]{
                "productcode", "versioncode", "channelid"}, new String[]{
                "appcool", String.valueOf(versionCode),
                String.valueOf(xinyiId)});
        context.getResources().getDisplayMetrics();
        getMacAddress();
    }

    private void savePhoneInfo(String useName, String phone, String avatar,
                               String nickName) {
        Logger.format("phone:%s", new Object[]{phone});

        AccountStorage storage = AccountStorage.getInstance(context);
        storage.setEmail(useName);
        storage.setPhone(phone);
        storage.setUserFace(avatar);
        storage.setNickname(nickName);
    }

    private String getMacAddress() {
        if (macAddress == null) {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    String macAddress = info.getMacAddress();
                    if (macAddress != null) {
                        this.macAddress = macAddress.replaceAll(":", "");
                    }
                }
            }
        }
        return macAddress;
    }

    private void logApi(String msg) {
        Logger.i("API", msg);
    }

    @Override
    public LoginResult getUserInfo(String stp) {
        HttpHelper network = new HttpHelper();
        HttpResult response = network.request(0,
                "http://passport.example/proxy/getinfo",
                HttpHelper.buildParams(
                        new String[]{"stp"}, new String[]{stp}
                ));
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            String content = response.getContent();
            result = LoginResult.parse(content);

            if (!result.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    jsonObject.getString("UserId");
                    String email = jsonObject.getString("Email");
                    String phone = jsonObject.getString("Phone");
                    String userface = jsonObject.getString("Avatar");
                    String userfaceurl = userface;
                    if (!userface.startsWith("http"))
                        userfaceurl = "http://passport.example/" + userface;
                    String nickname = jsonObject.getString("NickName");
                    this.savePhoneInfo(email, phone, userfaceurl, nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        network.shutdown();
        return result;
    }

    @Override
    public LoginResult login(String userName, String password) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{
                "Username", "Password"}, new String[]{
                userName, password
        });
        params.addAll(commonParams);
        HttpResult response = network.request(0, "http://passport.example/proxy", params, true);

        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            String content = response.getContent();
            logApi("login: response received");
            result = LoginResult.parse(content);
            if (!result.isSuccess()) {
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    String userid = jsonObject.getString("userid");
                    String userface = jsonObject.getString("UserFace"); //头像
                    String nickname = jsonObject.getString("NickName");
                    String msg = jsonObject.getString("msg"); //proxy参数
                    saveUserInfo(userName, null, userface,
                            nickname, msg, userid);
                    if (TextUtils.isEmpty(getToken())) {
                        result.result = 1;
                        result.errorMessage = "token_error";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        network.shutdown();
        return result;
    }

    @Override
    public LoginResult registerByEmail(String nickname, String userName, String password) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{
                "Username", "NickName", "Password"}, new String[]{
                userName, nickname, password
        });
        params.addAll(commonParams);
        HttpResult response = network.post("http://passport.example/Register", params);
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            result = LoginResult.parse(response.getContent());
        }
        network.shutdown();
        return result;
    }

    @Override
    public LoginResult registerByPhone(String nickname, String verifyCode, String phone, String password) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{
                "Phone", "VerifyCode", "NickName", "Password"}, new String[]{
                phone, verifyCode, nickname, password
        });
        params.addAll(commonParams);
        HttpResult response = network.post("http://passport.example/Register", params);
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            result = LoginResult.parse(response.getContent());
        }
        network.shutdown();
        return result;
    }

    @Override
    public String getToken() {
        AccountStorage storage = AccountStorage.getInstance(context);
        String storedToken = storage.getToken();
        if (TextUtils.isEmpty(storedToken)) {
            String stp = storage.getMessage();
            if (!TextUtils.isEmpty(stp)) {
                HttpHelper network = new HttpHelper();
                HttpResult response = network.request(0, "http://sso.example/wp8/ssologin.aspx",
                        HttpHelper.buildParams(
                                new String[]{"stp"}, new String[]{stp}
                        ), false);
                if (isResponseOk(response)) {
                    String resultStr = response.getContent();
                    if ("ok".equals(JsonHelper.getValue(resultStr, "result"))) {
                        storedToken = response.getHeader("Token");
                        Logger.print("tk:" + (TextUtils.isEmpty(storedToken) ? "empty" : "***"));
                        storage.setToken(storedToken);
                    }
                } else {
                    if (response != null)
                        Logger.printAll(new String[]{"get stp error:" + response.getContent()});
                }
            } else {
                Logger.printAll(new String[]{"stp no found"});
            }
        }
        return storedToken;
    }

    @Override
    public LoginResult resendActivationEmail(String userName) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{"username"},
                new String[]{userName});
        params.addAll(commonParams);
        HttpResult response = network.post("http://passport.example/Register/AnewSendEmail",
                params);
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            result = LoginResult.parse(response.getContent());
        }
        network.shutdown();
        return result;
    }

    @Override
    public LoginResult sendVerifyCode(String phoneNum, String type) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{"Phone", "type"},
                new String[]{phoneNum, type});
        params.addAll(commonParams);
        HttpResult response = network.post("http://passport.example/Register/SendVerifyCode", params);
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            result = LoginResult.parse(response.getContent());
        }
        network.shutdown();
        return result;
    }
}
