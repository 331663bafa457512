/*
 * Builds the JSON API calls as RxJava observables over HttpLine: each endpoint method names a
 * path, whether it posts, the type the reply data is read into, and name-value parameter pairs,
 * and request does the work once subscribed. The user's token is looked up on every call, so
 * signing in or out between calls changes what is sent. A status other than 200 ends the stream
 * with a retrofit HttpException; otherwise the envelope is filled from HttpResponse2 plus result,
 * error_code and sub_code from a second parse of the body. All the static accessors share one
 * instance.
 */
package com.lansavik.modules.api.client;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.lansavik.inject.core.ServiceLocator;
import com.lansavik.module.launcher.AppContextHolder;
import com.lansavik.general.base.http.line.HttpLine;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.modules.api.model.CoinRecord;
import com.lansavik.modules.api.model.IconPackage;
import com.lansavik.modules.api.model.UpdateInfo;
import com.lansavik.modules.category.Category;
import com.lansavik.modules.configure.model.VideoItem;
import com.lansavik.modules.launcher.model.LauncherIcon;
import com.lansavik.modules.page.model.TaskListResult;
import com.lansavik.modules.theme.model.ThemeEntry;
import com.lansavik.modules.theme.model.ThemeSubject;
import com.lansavik.modules.translate.TranslateFile;
import com.lansavik.modules.translate.TranslateItem;
import com.lansavik.modules.translate.TranslateLanguage;
import com.lansavik.modules.user.model.UserInfoData;
import com.lansavik.modules.usercenter.UserCenterService;
import com.lansavik.modules.usercenter.model.GoodsItem;
import com.lansavik.modules.usercenter.model.TaskItem;
import com.lansavik.modules.usercenter.model.UserInfo2;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import rx.functions.Func1;

/**
 * The reactive JSON API (subjects, translations, icon store, guide, coins, tasks, user data,
 * update check). Each call returns an Observable that sends the request when subscribed and
 * emits the {@link ApiResponse}, its data read into the type the screens use. Requests go to
 * {@link HttpLineClient#API_BASE} with the signed-in user's token; a reply other than HTTP 200 ends the stream with an
 * HttpException of its status code.
 */
public class SubjectApi {

    public static boolean DEBUG = true;

    private static SubjectApi instance;

    /**
     * Made on first use under the class lock, so threads racing on the first call still share one
     * instance.
     */
    public static synchronized SubjectApi getInstance() {
        if (instance == null) {
            instance = new SubjectApi();
        }
        return instance;
    }

    /**
     * This accessor and the next three all return the same instance as getInstance.
     */
    public static SubjectApi getService() {
        return getInstance();
    }

    public static SubjectApi guideApi() {
        return getInstance();
    }

    public static SubjectApi storeApi() {
        return getInstance();
    }

    public static SubjectApi getTaskApi() {
        return getInstance();
    }

    /** The API part of that class (e.g. ShareApi, ProductApi), made with its no-argument constructor. */
    public static <T> T create(Class<T> api) {
        try {
            // The constructor is found by reflection, so the class needs a no-argument
            // constructor.
            return api.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, such as a missing constructor, an abstract class, an
            // inaccessible constructor or one that throws, becomes an IllegalArgumentException
            // naming the class, with the cause kept.
            throw new IllegalArgumentException(api.getName(), e);
        }
    }

    /** Type of the class (a list of it when list is set). */
    static Type type(Class<?> item, boolean list) {
        // For example, type(ThemeSubject.class, true) gives List<ThemeSubject>, so the reply is
        // read into a typed list; with false the class itself is the type.
        return list ? TypeToken.getParameterized(List.class, item).getType() : item;
    }

    /** The token of the signed-in user, or null. */
    static String userToken() {
        // A missing usercenter module, no application context or no user all give a null token
        // here instead of an error.
        UserCenterService users = ServiceLocator.getModule("usercenter", UserCenterService.class);
        Context context = AppContextHolder.get();
        UserInfo2 user = users == null || context == null ? null : users.getUserInfo(context);
        return user == null ? null : user.token;
    }

    /**
     * A request that is sent on subscription. params are name, value pairs; null values are
     * left out.
     */
    public Observable request(final boolean post, final String path, final Type dataType,
                              final Object... params) {
        // Nothing is sent until subscription, and each new subscription sends the request again;
        // an exception thrown inside reaches the subscriber's onError.
        return Observable.fromCallable(new Callable<ApiResponse<Object>>() {
            @Override
            public ApiResponse<Object> call() throws Exception {
                // The token parameter is added before any caller pair.
                HttpLine line = new HttpLine(0, post, HttpLineClient.API_BASE + path).data(dataType)
                        .param("token", userToken());
                // The i + 1 < length test stops before a name without a value, so five arguments
                // send the pairs (0,1) and (2,3) and drop the fifth.
                for (int i = 0; i + 1 < params.length; i += 2) {
                    line.param(String.valueOf(params[i]), params[i + 1]);
                }
                // The call blocks the subscribing thread; ApiSchedulers.get moves the subscription
                // to the io scheduler, while unwrap alone does not.
                HttpResponse2 reply = line.call();
                // The HttpException carries the status code and raw body, which ApiSubscriber
                // routes to its onError(HttpException); the JSON envelope is not read in this
                // case.
                if (reply.getStatusCode() != 200) {
                    throw new HttpException(Response.error(reply.getStatusCode(),
                            ResponseBody.create(null, reply.getBody())));
                }
                ApiResponse<Object> response = new ApiResponse<>();
                response.status = reply.getStatus();
                response.code = reply.getCode();
                response.message = reply.getMessage();
                response.data = reply.getData();
                // The body is parsed again only for the three fields read from the raw JSON; a
                // body that fails to parse or is not an object leaves them 0, which isSuccess
                // reads as no error code.
                JsonElement body = parseBody(reply.getBody());
                if (body != null && body.isJsonObject()) {
                    JsonObject object = body.getAsJsonObject();
                    response.result = HttpLineClient.intOf(object, "result");
                    response.errorCode = HttpLineClient.intOf(object, "error_code");
                    response.subCode = HttpLineClient.intOf(object, "sub_code");
                }
                return response;
            }
        });
    }

    /**
     * Malformed JSON is turned into null, so a body that is not JSON still yields a response
     * rather than an error.
     */
    private static JsonElement parseBody(String body) {
        try {
            return body == null ? null : JsonParser.parseString(body);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // themes

    /** The page's themes: themes/list answers a page {page, data} (as ApiClient.loadThemes reads it). */
    public Observable getThemes(Object categoryId, String order, int page, int price) {
        // The data is read as a page, TaskListResult<ThemeEntry>, and the map below swaps it for
        // the page's inner list, so subscribers get the themes rather than the wrapper.
        return request(false, "themes/list", TypeToken.getParameterized(TaskListResult.class, ThemeEntry.class).getType(),
                "category", categoryId, "order", order, "page", page, "price", price)
                .map(new Func1<ApiResponse<Object>, ApiResponse<Object>>() {
                    @Override
                    public ApiResponse<Object> call(ApiResponse<Object> response) {
                        // Data that is not a page, such as null, is left as it is.
                        if (response.data instanceof TaskListResult) {
                            response.data = ((TaskListResult<?>) response.data).data;
                        }
                        return response;
                    }
                });
    }

    public Observable getCategories() {
        return request(false, "themes/categories", type(Category.class, true));
    }

    public Observable getSubjects(String language, int page, int pageSize) {
        return request(false, "themes/subjects", type(ThemeSubject.class, true),
                "lang", language, "page", page, "pagesize", pageSize);
    }

    public Observable getSubjectThemes(Object subjectId) {
        return request(false, "themes/subject", type(ThemeEntry.class, true),
                "id", subjectId);
    }

    // translation volunteering

    public Observable getLanguages() {
        return request(false, "translate/languages", type(TranslateLanguage.class, true));
    }

    public Observable getLanguageFiles(Object language) {
        return request(false, "translate/files", type(TranslateFile.class, true),
                "lang", language);
    }

    public Observable getFileItems(Object language, Object file) {
        return request(false, "translate/items", type(TranslateItem.class, true),
                "lang", language, "file", file);
    }

    public Observable commitTranslation(Object language, Object file, Object item, String text) {
        // No data type is given; the outcome of this action is told by the envelope's status and
        // code.
        return request(true, "translate/commit", null,
                "lang", language, "file", file, "item", item, "text", text);
    }

    // icon store and guide

    public Observable getIconPackages() {
        return request(false, "icons/packages", type(IconPackage.class, true));
    }

    public Observable getIcons() {
        return request(false, "icons/list", type(LauncherIcon.class, true));
    }

    public Observable searchIcons(String keyword, int page) {
        return request(false, "icons/search", type(LauncherIcon.class, true),
                "keyword", keyword, "page", page);
    }

    /** Description (HTML text) of an icon pack or other item of that kind. */
    public Observable getDetail(Object id, String kind) {
        // String.class keeps the data as text.
        return request(false, "store/detail", String.class, "id", id, "type", kind);
    }

    public Observable getVideos() {
        return request(false, "guide/videos", type(VideoItem.class, true));
    }

    public Observable checkUpdate(Object productId, int versionCode, Object channelId, Object channel) {
        // With false, the data is read as a single UpdateInfo, not a list.
        return request(false, "update/check", type(UpdateInfo.class, false),
                "product", productId, "versioncode", versionCode, "channelid", channelId, "channel", channel);
    }

    // user centre

    public Observable getUserInfo() {
        return request(false, "user/profile", type(UserInfoData.class, false));
    }

    public Observable getCoinInfo() {
        return request(false, "coins/info", type(UserInfo2.class, false));
    }

    /**
     * start is an offset and count a number of records.
     */
    public Observable getCoinRecords(int start, int count) {
        return request(false, "coins/records", type(CoinRecord.class, true),
                "start", start, "count", count);
    }

    /** Emits the goods list itself, as GoodsFragment reads it. */
    public Observable getGoods() {
        // The map drops the envelope without checking its status, so a reply that reports failure
        // reaches subscribers as its data, which may be null.
        return request(false, "coins/goods", type(GoodsItem.class, true))
                .map(new rx.functions.Func1<ApiResponse<Object>, Object>() {
                    @Override
                    public Object call(ApiResponse<Object> response) {
                        return response.data;
                    }
                });
    }

    public Observable exchange(Object goodsId) {
        // Posted with no data type, like the other actions; only the envelope tells the outcome.
        return request(true, "coins/exchange", null, "id", goodsId);
    }

    public Observable getTasks() {
        return request(false, "user/tasklist", type(TaskItem.class, true));
    }

    public Observable modifyEmail(String email) {
        return request(true, "user/email", null, "email", email);
    }
}
