package com.lansavik.module.usercenter.data;

import android.content.Context;
import android.text.TextUtils;

import com.lansavik.login.account.AccountStorage;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.lansavik.module.usercenter.util.PreferenceUtils;
import com.lansavik.modules.usercenter.model.UserInfo2;

import rx.Observable;
import rx.Subscriber;

/**
 * The signed-in user as kept on this device: the row of users.db whose id is the "USER_ID"
 * preference.
 */
public class UserInfoLoader {

    private static final String DB_NAME = "users.db";
    private static final String KEY_USER_ID = "USER_ID";

    private static final UserInfoLoader sInstance = new UserInfoLoader();

    public static UserInfoLoader getInstance() {
        return sInstance;
    }

    /** The stored user, or null when no user has signed in on this device. */
    public UserInfo2 getUser(Context context) {
        String id = (String) PreferenceUtils.get(context, KEY_USER_ID, "");
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        DataBase db = LiteOrm.newSingleInstance(context, DB_NAME);
        return db.queryById(id, UserInfo2.class);
    }

    /**
     * Emits the stored user on the subscribing thread, or fails with IllegalStateException when
     * no user is stored.
     */
    public Observable<UserInfo2> load(final Context context) {
        return Observable.create(new Observable.OnSubscribe<UserInfo2>() {
            @Override
            public void call(Subscriber<? super UserInfo2> subscriber) {
                UserInfo2 user;
                try {
                    user = getUser(context);
                } catch (RuntimeException e) {
                    subscriber.onError(e);
                    return;
                }
                if (user == null) {
                    subscriber.onError(new IllegalStateException("no user signed in"));
                } else {
                    subscriber.onNext(user);
                    subscriber.onCompleted();
                }
            }
        });
    }

    /** Stores the user, replacing its old row, and makes it the signed-in one (its token also for the older line). */
    public void saveUserInfo(Context context, UserInfo2 user) {
        if (user == null || TextUtils.isEmpty(user.getUserId())) {
            return;
        }
        DataBase db = LiteOrm.newSingleInstance(context, DB_NAME);
        db.insert(user, ConflictAlgorithm.Replace);
        PreferenceUtils.put(context, KEY_USER_ID, user.getUserId());
        AccountStorage.getInstance(context).setToken(user.token);
    }

    /** Forgets the signed-in user; its row stays in users.db. */
    public void clear(Context context) {
        PreferenceUtils.put(context, KEY_USER_ID, null);
        AccountStorage.getInstance(context).setToken(null);
    }
}
