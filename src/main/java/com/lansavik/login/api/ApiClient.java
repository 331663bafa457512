/*
 * Talks to two kinds of server for the app. The account methods of AccountApi each build an
 * HttpHelper and block on a passport or SSO endpoint. They turn the reply into a LoginResult and
 * copy user fields into AccountStorage, where getToken later finds the stp message that login
 * saved. The module methods build HttpLine requests against HttpLineClient.API_BASE, each tagged
 * with a request id and the type its data is read into, and hand them to a LineTask. Both halves
 * rely on init having set versionCode, xinyiId and commonParams, so a client made with the
 * protected no-argument constructor needs init before any request.
 */
package com.lansavik.login.api;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.logging.util.LogUtil;
import com.lansavik.login.account.AccountStorage;
import com.lansavik.login.account.LoginUtils;
import com.lansavik.login.config.GsonProvider;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import com.google.gson.reflect.TypeToken;
import com.lansavik.general.base.http.line.HttpLine;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.general.base.http.line.LineTask;
import com.lansavik.modules.api.ApiResult;
import com.lansavik.modules.wallpaper.model.PaperInfo;
import com.lansavik.modules.ads.bean.AdResult;
import com.lansavik.modules.appdata.model.AppItem;
import com.lansavik.modules.appdata.model.BannerItem;
import com.lansavik.modules.category.Category;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.purchase.model.PurchaseResult;
import com.lansavik.modules.ring.model.RingModel;
import com.lansavik.modules.search.model.HotWordGroup;
import com.lansavik.modules.theme.bean.ThemeShareResult;
import com.lansavik.modules.theme.model.BuyResult;
import com.lansavik.modules.theme.model.ThemeComment;
import com.lansavik.modules.theme.model.ThemeDetail;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.usercenter.model.SsoLoginResult;
import com.lansavik.modules.usercenter.model.TaskItem;
import com.lansavik.modules.usercenter.model.UserInfo2;
import com.lansavik.modules.user.ResultCallback;
import com.lansavik.modules.user.model.ShareStats;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.lansavik.general.AppUtils;
import z.hol.json.JsonHelper;
import z.hol.net.http.HttpHelper;
import z.hol.net.http.HttpResult;

public class ApiClient implements AccountApi {

    /**
     * Shared instance that getInstance creates on first use; null until then.
     */
    private static ApiClient instance;

    private static String cachedToken = null;

    /**
     * Version code from AppUtils, set in initCommonParams; stays 0 until init runs and is sent as
     * versioncode on every request.
     */
    private int versionCode = 0;

    /**
     * Value of the xinyi_id meta-data, read with 1000 passed to AppUtils.getMetaInt as the
     * fallback argument; sent as channelid on every request.
     */
    private int xinyiId = 0;

    /**
     * productcode, versioncode and channelid pairs appended to every passport request; null until
     * initCommonParams, so params.addAll in a passport call before init throws.
     */
    private List<NameValuePair> commonParams = null;

    /**
     * Application context set in init, never an Activity.
     */
    private Context context;

    /**
     * Wi-Fi MAC address with colons stripped, cached by getMacAddress; null while Wi-Fi has given
     * none.
     */
    private String macAddress;

    /**
     * Runs init right away, so the client is ready for requests once constructed.
     */
    public ApiClient(Context context) {
        init(context);
    }

    /** For a client made before the application context exists; {@link #init} comes later. */
    protected ApiClient() {
    }

    /**
     * Order matters here: the context must be stored before AccountStorage, LoginUtils and
     * initCommonParams read it.
     */
    protected void init(Context context) {
        // Only the application context is kept, so this long-lived object does not hold an
        // Activity.
        this.context = context.getApplicationContext();
        AccountStorage.getInstance(this.context);
        if (LoginUtils.isLoggedIn(this.context)) {
        }
        // Gives JsonHelper the shared Gson from GsonProvider, which serializes nulls and maps
        // fields to lower-case underscore names.
        JsonHelper.setGson(GsonProvider.getGson());
        initCommonParams();
    }

    /**
     * Lazily creates the instance from the caller's application context; later calls return that
     * same instance and ignore their context argument.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Stores a passport login reply. The token becomes the global Token header for HttpHelper and
     * is saved with the other fields, and stp is saved as the account message that getToken later
     * sends to the SSO endpoint.
     */
    private void saveUserInfo(String userName, String token, String avatar,
                              String nickName, String stp, String userid) {
        // Logs only whether a token is present, never its value.
        LogUtil.d("API", "token set: " + !TextUtils.isEmpty(token));

        HttpHelper.setGlobalHeader("Token", token);

        AccountStorage storage = AccountStorage.getInstance(context);
        storage.setEmail(userName);
        storage.setUserId(userid);
        storage.setToken(token);
        storage.setUserFace(avatar);
        storage.setNickname(nickName);
        storage.setMessage(stp);
    }

    /**
     * False for a null response (no reply) as well as for any status other than 200.
     */
    private boolean isResponseOk(HttpResult response) {
        return response != null && response.getStatusCode() == 200;
    }

    /**
     * Reads the version code and channel id once, then builds commonParams from them; get and post
     * also read these two fields on every call.
     */
    private void initCommonParams() {
        versionCode = AppUtils.getVersionCode(context);
        xinyiId = AppUtils.getMetaInt(context, "xinyi_id", 1000);
        // Names and values are matched by position: productcode takes a fixed product string,
        // versioncode the version code and channelid the channel id, so version 57 with channel
        // 1000 sends versioncode=57 and channelid=1000.
        commonParams = HttpHelper.buildParams(new String[]{
                "productcode", "versioncode", "channelid"}, new String[]{
                "appcool", String.valueOf(versionCode),
                String.valueOf(xinyiId)});
        context.getResources().getDisplayMetrics();
        // Fills the macAddress cache at start-up; the returned value is not needed here.
        getMacAddress();
    }

    /**
     * Saves the profile read by getUserInfo; unlike saveUserInfo, it touches neither the token nor
     * the Token header.
     */
    private void savePhoneInfo(String userName, String phone, String avatar,
                               String nickName) {
        LogUtil.format("phone:%s", new Object[]{phone});

        AccountStorage storage = AccountStorage.getInstance(context);
        storage.setEmail(userName);
        storage.setPhone(phone);
        storage.setUserFace(avatar);
        storage.setNickname(nickName);
    }

    /**
     * Returns the cached value when set. Otherwise it asks WifiManager, and a null at any step (no
     * service, no connection info, no address) leaves the cache null, so the next call tries
     * again.
     */
    private String getMacAddress() {
        if (macAddress == null) {
            WifiManager wm = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo info = wm.getConnectionInfo();
                if (info != null) {
                    String macAddress = info.getMacAddress();
                    if (macAddress != null) {
                        // Colons are removed, so aa:bb:cc:dd:ee:ff is stored as aabbccddeeff.
                        this.macAddress = macAddress.replaceAll(":", "");
                    }
                }
            }
        }
        return macAddress;
    }

    private void logApi(String msg) {
        LogUtil.i("API", msg);
    }

    /**
     * Fetches the profile for an stp value. It returns null when no 200 reply arrived; otherwise
     * it returns the parsed LoginResult. When that result is 0 (isSuccess false), the profile
     * fields are also saved through savePhoneInfo.
     */
    @Override
    public LoginResult getUserInfo(String stp) {
        HttpHelper network = new HttpHelper();
        HttpResult response = network.request(0,
                "https://passport.example/proxy/getinfo",
                HttpHelper.buildParams(
                        new String[]{"stp"}, new String[]{stp}
                ));
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            String content = response.getContent();
            result = LoginResult.parse(content);

            if (!result.isSuccess()) {
                // org.json getString throws when a key is missing, so one absent field, UserId
                // included, skips the whole save while the parsed result is still returned.
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    jsonObject.getString("UserId");
                    String email = jsonObject.getString("Email");
                    String phone = jsonObject.getString("Phone");
                    String userface = jsonObject.getString("Avatar");
                    String userfaceurl = userface;
                    // A relative avatar path is prefixed with the passport host; a value already
                    // starting with http is kept as it is.
                    if (!userface.startsWith("http"))
                        userfaceurl = "http://passport.example/" + userface;
                    String nickname = jsonObject.getString("NickName");
                    this.savePhoneInfo(email, phone, userfaceurl, nickname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The helper is shut down on every path, including a missing or non-200 reply.
        network.shutdown();
        return result;
    }

    /**
     * Posts credentials plus commonParams to the passport proxy; null means no 200 reply. When
     * parse gives result 0, the user fields are saved with no token and msg is stored as the stp
     * message. getToken then trades that message for a token, and if the token still comes back
     * empty, the result is changed to 1 with errorMessage token_error.
     */
    @Override
    public LoginResult login(String userName, String password) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{
                "Username", "Password"}, new String[]{
                userName, password
        });
        params.addAll(commonParams);
        HttpResult response = network.request(0, "https://passport.example/proxy", params, true);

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
                    // Token is passed as null here; it is filled only by the getToken call below.
                    saveUserInfo(userName, null, userface,
                            nickname, msg, userid);
                    // Must follow saveUserInfo, since getToken reads the msg value just stored as
                    // the account message.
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

    /**
     * Registers by email and password; returns null when no 200 reply arrived, otherwise
     * LoginResult.parse of the body.
     */
    @Override
    public LoginResult registerByEmail(String nickname, String userName, String password) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{
                "Username", "NickName", "Password"}, new String[]{
                userName, nickname, password
        });
        params.addAll(commonParams);
        HttpResult response = network.post("https://passport.example/Register", params);
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            result = LoginResult.parse(response.getContent());
        }
        network.shutdown();
        return result;
    }

    /**
     * Uses the same register endpoint as registerByEmail, sending the phone and verify code in
     * place of the email address.
     */
    @Override
    public LoginResult registerByPhone(String nickname, String verifyCode, String phone, String password) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{
                "Phone", "VerifyCode", "NickName", "Password"}, new String[]{
                phone, verifyCode, nickname, password
        });
        params.addAll(commonParams);
        HttpResult response = network.post("https://passport.example/Register", params);
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            result = LoginResult.parse(response.getContent());
        }
        network.shutdown();
        return result;
    }

    /**
     * Returns the stored token if non-empty. Otherwise, when a stp message is stored, it makes a
     * blocking SSO request and, only if the JSON result field is ok, takes the Token response
     * header and saves it. With no stored message, a failed reply or a result other than ok, the
     * empty stored value is returned. Because of the network call, it must not run on the main
     * thread when no token is stored.
     */
    @Override
    public String getToken() {
        AccountStorage storage = AccountStorage.getInstance(context);
        String storedToken = storage.getToken();
        if (TextUtils.isEmpty(storedToken)) {
            String stp = storage.getMessage();
            if (!TextUtils.isEmpty(stp)) {
                HttpHelper network = new HttpHelper();
                HttpResult response = network.request(0, "https://sso.example/wp8/ssologin.aspx",
                        HttpHelper.buildParams(
                                new String[]{"stp"}, new String[]{stp}
                        ), false);
                if (isResponseOk(response)) {
                    String resultStr = response.getContent();
                    if ("ok".equals(JsonHelper.getValue(resultStr, "result"))) {
                        storedToken = response.getHeader("Token");
                        // Logs only whether the token is empty, masking its value.
                        LogUtil.print("tk:" + (TextUtils.isEmpty(storedToken) ? "empty" : "***"));
                        storage.setToken(storedToken);
                    }
                } else {
                    if (response != null)
                        LogUtil.printAll(new String[]{"get stp error:" + response.getContent()});
                }
            } else {
                LogUtil.printAll(new String[]{"stp no found"});
            }
        }
        return storedToken;
    }

    /**
     * Asks the passport server to send the activation mail again for userName; null when no 200
     * reply arrived.
     */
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

    /**
     * Requests a verification code for the phone, passing type through unchanged; null when no 200
     * reply arrived.
     */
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

    /**
     * The stored stp message, the same value getToken sends to the SSO endpoint.
     */
    @Override
    public String getMessage() {
        return AccountStorage.getInstance(context).getMessage();
    }

    @Override
    public LoginResult sendSmsCode(String phone) {
        // Shortcut for sendVerifyCode with type register.
        return sendVerifyCode(phone, "register");
    }

    /**
     * Sends phone and verify code for a password reset; null when no 200 reply arrived.
     */
    @Override
    public LoginResult resetPassword(String phone, String verifyCode) {
        HttpHelper network = new HttpHelper();
        List<NameValuePair> params = HttpHelper.buildParams(new String[]{"Phone", "VerifyCode"},
                new String[]{phone, verifyCode});
        params.addAll(commonParams);
        HttpResult response = network.post("https://passport.example/wp8/GetPwd_Phone", params);
        LoginResult result = null;
        if (response != null && response.getStatusCode() == 200) {
            result = LoginResult.parse(response.getContent());
        }
        network.shutdown();
        return result;
    }

    // ---- JSON API of the modules (registered as service "api"). Requests go to
    // HttpLineClient.API_BASE + path; replies are {"status","code","message","data"}, data read
    // into the type each caller casts to. The first argument of the callbacks is the request id.

    /** Type of a generic class with those arguments. */
    static Type type(Class<?> raw, Type... args) {
        // For example, type(List.class, Category.class) yields List<Category>, a type Gson can
        // read a generic reply into.
        return TypeToken.getParameterized(raw, args).getType();
    }

    /** Type of a page of items of the class. */
    static Type pageOf(Class<?> item) {
        // pageOf(ThemeEntry.class) gives TaskListResult<ThemeEntry>.
        return type(TaskListResult.class, item);
    }

    /**
     * listOf(Category.class) gives List<Category>.
     */
    static Type listOf(Class<?> item) {
        return type(List.class, item);
    }

    /**
     * Builds a request to API_BASE plus path, with id as the request id handed back to the
     * callbacks. versioncode and channelid are always added, so both are 0 if init has not run.
     */
    HttpLine get(int id, String path) {
        return new HttpLine(id, false, HttpLineClient.API_BASE + path)
                .param("versioncode", versionCode).param("channelid", xinyiId);
    }

    /**
     * Same as get except that the second HttpLine argument is true.
     */
    HttpLine post(int id, String path) {
        return new HttpLine(id, true, HttpLineClient.API_BASE + path)
                .param("versioncode", versionCode).param("channelid", xinyiId);
    }

    /**
     * This and every other module accessor down to getAdApi return this same client, so all
     * modules share one object and one set of request ids.
     */
    public ApiClient getApi() {
        return this;
    }

    public ApiClient getService() {
        return this;
    }

    public ApiClient getThemeApi() {
        return this;
    }

    public ApiClient themeApi() {
        return this;
    }

    public ApiClient getAppApi() {
        return this;
    }

    public ApiClient appService() {
        return this;
    }

    public ApiClient getUserApi() {
        return this;
    }

    public ApiClient getUserCenterApi() {
        return this;
    }

    public ApiClient getPurchaseApi() {
        return this;
    }

    public ApiClient getHotWordApi() {
        return this;
    }

    public ApiClient hotWebService() {
        return this;
    }

    public ApiClient searchService() {
        return this;
    }

    public ApiClient getSearchApi() {
        return this;
    }

    public ApiClient getAdApi() {
        return this;
    }

    /** Paper API of phone wallpapers (type 122). */
    public PaperApi getPhonePaperApi() {
        return new PaperApi(122);
    }

    /** Paper API of tablet / lock screen papers (type 123). */
    public PaperApi getTabletPaperApi() {
        return new PaperApi(123);
    }

    /**
     * Same as getPhonePaperApi: a new PaperApi for type 122 on each call.
     */
    public PaperApi getWallpaperApi() {
        return new PaperApi(122);
    }

    /**
     * Same as getTabletPaperApi: a new PaperApi for type 123 on each call.
     */
    public PaperApi getLockscreenApi() {
        return new PaperApi(123);
    }

    /** Whether the launcher layout is to be reapplied (data Boolean). */
    public HttpLine getLine() {
        return get(0, "launcher/layout/check").data(Boolean.class);
    }

    // themes

    public void getCategories(LineTask task) {
        // Convenience form that builds the categories request and runs it with task.
        getCategories().execute(task);
    }

    /**
     * Returns the request unsent, so the caller decides when to execute it; data is read as
     * List<Category>.
     */
    public HttpLine getCategories() {
        return get(2, "themes/categories").data(listOf(Category.class));
    }

    /** order hot|rate|new; price 0 free, 1 paid, -1 all. */
    public void loadThemes(Object category, String order, int page, int price, LineTask task) {
        get(3, "themes/list").param("category", category).param("order", order).param("page", page)
                .param("price", price).data(pageOf(ThemeEntry.class)).execute(task);
    }

    /**
     * Same reply shape as loadThemes, a page of ThemeEntry, filtered by keyword and sized by
     * pageSize.
     */
    public void search(String keyword, String order, int page, int pageSize, LineTask task) {
        get(4, "themes/search").param("keyword", keyword).param("order", order).param("page", page)
                .param("pagesize", pageSize).data(pageOf(ThemeEntry.class)).execute(task);
    }

    public void loadDetail(Object themeId, Object category, LineTask task) {
        get(5, "themes/detail").param("id", themeId).param("category", category)
                .data(ThemeDetail.class).execute(task);
    }

    /**
     * Request id 6 is also used by checkPurchased, so a task shared by both cannot tell the
     * replies apart by id.
     */
    public void queryBought(String ssoToken, Object themeId, String extra, LineTask task) {
        get(6, "themes/bought").param("sso", ssoToken).param("id", themeId).param("extra", extra)
                .data(Boolean.class).execute(task);
    }

    /**
     * Request id 7 is also used by purchase, which reads PurchaseResult instead of BuyResult.
     */
    public void buy(String ssoToken, Object themeId, String extra, LineTask task) {
        post(7, "themes/buy").param("sso", ssoToken).param("id", themeId).param("extra", extra)
                .data(BuyResult.class).execute(task);
    }

    public void requestDownloadUrl(Object themeId, LineTask task) {
        get(8, "themes/download").param("id", themeId).data(String.class).execute(task);
    }

    /**
     * The rating summary is read as an int array.
     */
    public void loadRatingSummary(Object themeId, Object category, LineTask task) {
        get(10, "themes/rating").param("id", themeId).param("category", category)
                .data(int[].class).execute(task);
    }

    public void loadComments(Object themeId, int page, LineTask task) {
        get(11, "themes/comments").param("id", themeId).param("page", page)
                .data(pageOf(ThemeComment.class)).execute(task);
    }

    public void loadNotice(Object themeId, Object category, LineTask task) {
        get(13, "themes/notice").param("id", themeId).param("category", category)
                .data(String.class).execute(task);
    }

    public void postComment(String token, Object themeId, String text, int stars, String brand, LineTask task) {
        post(12, "themes/comment").param("token", token).param("id", themeId).param("content", text)
                .param("star", stars).param("brand", brand).execute(task);
    }

    /**
     * Attaches themeFile under the name file alongside the text params; data is read as
     * ThemeShareResult.
     */
    public void uploadTheme(String token, String name, Object themeId, File themeFile, String extra,
                            LineTask task) {
        post(14, "themes/upload").param("token", token).param("name", name).param("id", themeId)
                .param("extra", extra).file("file", themeFile)
                .data(ThemeShareResult.class).execute(task);
    }

    public void getRelatedApps(Object themeId, LineTask task) {
        get(16, "themes/related").param("id", themeId).data(String[].class).execute(task);
    }

    public void addFavorite(String ssoToken, Object themeId, LineTask task) {
        post(22, "favorites/add").param("sso", ssoToken).param("id", themeId)
                .data(ApiResult.class).execute(task);
    }

    /**
     * Reads the reply as an Integer, while addFavorite reads an ApiResult.
     */
    public void removeFavorite(String ssoToken, Object themeId, LineTask task) {
        post(23, "favorites/remove").param("sso", ssoToken).param("id", themeId)
                .data(Integer.class).execute(task);
    }

    public void queryFavorite(String ssoToken, Object themeId, LineTask task) {
        get(24, "favorites/query").param("sso", ssoToken).param("id", themeId)
                .data(Boolean.class).execute(task);
    }

    /**
     * Uses request id 3 like loadThemes and getShareList; all three read a page of ThemeEntry.
     */
    public void requestFavourites(Object userId, int page, int pageSize, LineTask task) {
        get(3, "favorites/list").param("uid", userId).param("page", page).param("pagesize", pageSize)
                .data(pageOf(ThemeEntry.class)).execute(task);
    }

    // app store

    /** packages: JSON array of {"packagename","versioncode"}; data is the apps to show. */
    public void checkApps(Context context, String packages, LineTask task) {
        post(60, "apps/check").param("apps", packages).data(listOf(AppItem.class)).execute(task);
    }

    public void fetchCategories(LineTask task) {
        get(54, "apps/categories").data(listOf(Category.class)).execute(task);
    }

    public void fetchCategoryApps(int categoryId, int page, int pageSize, LineTask task) {
        get(55, "apps/category").param("id", categoryId).param("page", page)
                .param("pagesize", pageSize).data(pageOf(AppItem.class)).execute(task);
    }

    /**
     * kind is sent as the type parameter.
     */
    public void fetchApps(String slot, int sort, int kind, int page, int pageSize, String product,
                          LineTask task) {
        get(56, "apps/slot").param("slot", slot).param("sort", sort).param("type", kind)
                .param("page", page).param("pagesize", pageSize).param("product", product)
                .data(pageOf(AppItem.class)).execute(task);
    }

    public void fetchBanner(String slot, LineTask task) {
        get(57, "apps/banner").param("slot", slot)
                .data(listOf(BannerItem.class)).execute(task);
    }

    public void fetchSearch(String keyword, String order, int page, int pageSize, LineTask task) {
        get(58, "apps/search").param("keyword", keyword).param("order", order).param("page", page)
                .param("pagesize", pageSize).data(pageOf(AppItem.class)).execute(task);
    }

    /**
     * Takes the same parameters as fetchApps but sends them to the ads slot and reads a single
     * AdResult.
     */
    public void requestAds(String slot, int sort, int kind, int page, int pageSize, String product,
                           LineTask task) {
        get(61, "ads/slot").param("slot", slot).param("sort", sort).param("type", kind)
                .param("page", page).param("pagesize", pageSize).param("product", product)
                .data(AdResult.class).execute(task);
    }

    // rings

    public void requestRingList(Object order, Object price, int page, LineTask task) {
        get(48, "rings/list").param("order", order).param("price", price).param("page", page)
                .data(pageOf(RingModel.class)).execute(task);
    }

    public void requestRingUrl(String url, Object subId, LineTask task) {
        get(49, "rings/url").param("url", url).param("subid", subId).data(RingModel.class)
                .failureData(subId).execute(task);
    }

    // search and hot words

    public void requestHotWords(LineTask task) {
        get(45, "hotwords/web").data(listOf(HotWordGroup.class)).execute(task);
    }

    /**
     * Three overloads share this name. The no-argument one reads hot word groups, this one
     * searches by keyword and page, and the page-and-size one lists. The last two read a raw
     * TaskListResult with no item type.
     */
    public void requestHotWords(String keyword, int page, LineTask task) {
        get(50, "hotwords/search").param("keyword", keyword).param("page", page)
                .data(TaskListResult.class).execute(task);
    }

    public void requestHotWords(int page, int size, LineTask task) {
        get(51, "hotwords/list").param("page", page).param("size", size)
                .data(TaskListResult.class).execute(task);
    }

    public void requestHotApps(int kind, int size, LineTask task) {
        get(59, "hotwords/apps").param("type", kind).param("size", size)
                .data(pageOf(AppItem.class)).execute(task);
    }

    public void loadSuggestions(LineTask task) {
        get(52, "search/suggestions").data(listOf(com.lansavik.modules.search.model.Suggestion.class)).execute(task);
    }

    // user centre

    public void sendVerifyCode(String phone, String type, LineTask task) {
        // Module-API counterpart of the passport sendVerifyCode, with request id 25 and an Integer
        // reply.
        post(25, "user/verifycode").param("phone", phone).param("type", type)
                .data(Integer.class).execute(task);
    }

    /**
     * Each map entry is added as a param after versioncode and channelid, in the map's iteration
     * order; an empty map sends only those two.
     */
    public void register(Map<String, String> params, LineTask task) {
        HttpLine line = post(26, "user/register").data(UserInfo2.class);
        for (Map.Entry<String, String> e : params.entrySet()) {
            line.param(e.getKey(), e.getValue());
        }
        line.execute(task);
    }

    /**
     * versionCode here is a caller-supplied string sent as version, separate from the versioncode
     * field that post adds.
     */
    public void requestVerifyCode(Object requestId, String appKey, String customerId, String versionCode,
                                  String type, LineTask task) {
        post(64, "auth/request").param("requestid", requestId).param("appkey", appKey)
                .param("customerid", customerId).param("version", versionCode).param("type", type)
                .execute(task);
    }

    public void checkVerifyCode(String phone, String code, LineTask task) {
        post(63, "auth/check").param("phone", phone).param("code", code).execute(task);
    }

    public void submitVerifyCode(Object requestId, String appKey, String customerId, String versionCode,
                                 String type, String phone, String email, String token, LineTask task) {
        post(65, "auth/submit").param("requestid", requestId).param("appkey", appKey)
                .param("customerid", customerId).param("version", versionCode).param("type", type)
                .param("phone", phone).param("email", email).param("token", token).execute(task);
    }

    /**
     * Module-API login by phone, separate from the blocking passport login; it does not write
     * AccountStorage.
     */
    public void login(String phone, String password, LineTask task) {
        post(27, "user/login").param("phone", phone).param("password", password)
                .data(UserInfo2.class).execute(task);
    }

    public void resetPassword(String origin, String password, LineTask task) {
        post(62, "user/password").param("origin", origin).param("password", password)
                .data(String.class).execute(task);
    }

    /**
     * The reply is read into the usercenter LoginResult bean, a different class from this
     * package's LoginResult. Request id 1 is also used by fetchUserInfo.
     */
    public void ssoLogin(String token, LineTask task) {
        post(1, "user/sso").param("token", token)
                .data(com.lansavik.modules.usercenter.bean.LoginResult.class).execute(task);
    }

    /**
     * Uses request id 1 like ssoLogin but reads SsoLoginResult.
     */
    public void fetchUserInfo(Object userId, LineTask task) {
        get(1, "user/info").param("uid", userId)
                .data(SsoLoginResult.class).execute(task);
    }

    public void updateAvatar(Object userId, Object fileId, LineTask task) {
        post(33, "user/avatar").param("uid", userId).param("fileid", fileId).execute(task);
    }

    /** Reports to the callback whether the server took the name (code 1); the reply also goes to the task. */
    public void modifyNickName(Object userId, String nickName, final LineTask task,
                               final ResultCallback callback) {
        post(34, "user/nickname").param("uid", userId).param("nickname", nickName)
                .execute(new LineTask(true) {
                    @Override
                    public void onSuccess(int id, int statusCode, HttpResponse2 response) {
                        // The callback runs before the caller's task and gets true only for reply
                        // code 1; both task and callback must be non-null.
                        callback.onResult(response.getCode() == 1);
                        task.onSuccess(id, statusCode, response);
                    }

                    @Override
                    public void onFailure(int id, int statusCode, HttpResponse2 response, Throwable error) {
                        // Any failure reports false to the callback, then passes the failure on to
                        // the task unchanged.
                        callback.onResult(false);
                        task.onFailure(id, statusCode, response, error);
                    }
                });
    }

    public void requestShareUrl(Object userId, int kind, LineTask task) {
        get(19, "share/url").param("uid", userId).param("type", kind).data(String.class).execute(task);
    }

    public void loadShareStats(Object userId, LineTask task) {
        get(17, "share/stats").param("uid", userId).data(ShareStats.class).execute(task);
    }

    /** status 0 passed, 1 in review, 2 refused. */
    public void getShareList(Object userId, int status, int page, LineTask task) {
        get(3, "share/list").param("uid", userId).param("status", status).param("page", page)
                .data(pageOf(ThemeEntry.class)).execute(task);
    }

    public void loadUserTasks(Object userId, LineTask task) {
        get(66, "user/tasks").param("uid", userId)
                .data(pageOf(TaskItem.class)).execute(task);
    }

    // purchases of papers

    public void checkPurchased(String token, long id, String type, LineTask task) {
        get(6, "purchase/check").param("token", token).param("id", id).param("type", type)
                .data(Boolean.class).execute(task);
    }

    public void purchase(String token, long id, String type, LineTask task) {
        post(7, "purchase/buy").param("token", token).param("id", id).param("type", type)
                .data(PurchaseResult.class).execute(task);
    }

    /** Papers of one type: 122 phone wallpapers, 123 lock screen / tablet papers. */
    public class PaperApi {

        /**
         * 122 or 123 from the accessors; it sets both the type param and the request ids below.
         * For example, getTabletPaperApi().listPapers uses id 41 and sends type=123, and any type
         * other than 122 takes the second id.
         */
        private final int type;

        PaperApi(int type) {
            this.type = type;
        }

        /** order hot|new; price 0 free, 1 paid, -1 all. */
        public void listPapers(long categoryId, String order, int page, int price, int pageSize, LineTask task) {
            get(type == 122 ? 36 : 41, "papers/list").param("type", type).param("category", categoryId)
                    .param("order", order).param("page", page).param("price", price)
                    .param("pagesize", pageSize)
                    .data(pageOf(PaperInfo.class)).execute(task);
        }

        /**
         * Categories use request id 35 for both paper types, unlike the other PaperApi calls.
         */
        public void listCategories(int pageSize, LineTask task) {
            get(35, "papers/categories").param("type", type).param("pagesize", pageSize)
                    .data(listOf(Category.class)).execute(task);
        }

        /**
         * Detail ids are 39 for type 122 and 44 otherwise.
         */
        public void requestPaper(long id, LineTask task) {
            get(type == 122 ? 39 : 44, "papers/detail").param("type", type).param("id", id)
                    .data(PaperInfo.class).execute(task);
        }

        /** status != 0 and data the URL when the paper may be downloaded. */
        public void requestDownloadUrl(String token, long id, LineTask task) {
            get(type == 122 ? 37 : 42, "papers/download").param("type", type).param("token", token)
                    .param("id", id).data(String.class).execute(task);
        }
    }
}
