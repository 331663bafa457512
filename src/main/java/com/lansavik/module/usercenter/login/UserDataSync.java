package com.lansavik.module.usercenter.login;

import android.content.Context;

import com.lansavik.general.utils.BusProvider;
import com.lansavik.module.usercenter.data.UserInfoLoader;
import com.lansavik.modules.account.data.LoginState;
import com.lansavik.modules.api.client.ApiResponse;
import com.lansavik.modules.api.client.ApiSubscriber;
import com.lansavik.modules.api.client.SubjectApi;
import com.lansavik.modules.usercenter.event.CoinsChangedEvent;
import com.lansavik.modules.usercenter.model.UserInfo2;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * After a login, brings the server's data of the signed-in user to this device: the coin balance
 * is stored with the user, the session is marked synced and the coin screens are told.
 */
public class UserDataSync {

    public void start(Context context) {
        final Context appContext = context.getApplicationContext();
        SubjectApi.getInstance().getCoinInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ApiResponse<UserInfo2>>() {
                    @Override
                    public void onNext(ApiResponse<UserInfo2> result) {
                        UserInfo2 user = UserInfoLoader.getInstance().getUser(appContext);
                        if (user != null && result != null && result.data != null) {
                            user.coins = result.data.coins;
                            UserInfoLoader.getInstance().saveUserInfo(appContext, user);
                        }
                        LoginState.getInstance().setSynced(true);
                        BusProvider.getInstance().post(new CoinsChangedEvent());
                    }
                });
    }
}
