package com.lansavik.module.usercenter.net;

import com.lansavik.general.base.http.line.HttpLine;
import com.lansavik.general.base.http.line.HttpLineClient;
import com.lansavik.general.base.http.line.HttpResponse2;
import com.lansavik.modules.usercenter.model.UserInfo2;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;

/**
 * The user requests of the account server in reactive form. Each call sends its request when
 * subscribed and emits the user of the reply, or fails with the HTTP status.
 */
public class UserRestApi {

    public UserRestApi getService() {
        return this;
    }

    /** Signs in a third-party user (platform, appid, openid, actoken, name, avatar, gender). */
    public Observable<UserInfo2> ssoLogin(final Map<String, String> params) {
        return Observable.fromCallable(new Callable<UserInfo2>() {
            @Override
            public UserInfo2 call() throws Exception {
                HttpLine line = new HttpLine(27, true, HttpLineClient.API_BASE + "user/sso")
                        .data(UserInfo2.class);
                for (Map.Entry<String, String> e : params.entrySet()) {
                    line.param(e.getKey(), e.getValue());
                }
                HttpResponse2 reply = line.call();
                if (reply.getStatusCode() != 200 || !(reply.getData() instanceof UserInfo2)) {
                    throw new IOException("sso login: HTTP " + reply.getStatusCode());
                }
                return (UserInfo2) reply.getData();
            }
        });
    }
}
