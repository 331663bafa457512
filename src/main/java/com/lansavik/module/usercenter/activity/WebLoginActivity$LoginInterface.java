/*
 * Bridge object exposed to page JavaScript. tellUserInfo takes a JSON user record and parses it
 * into UserInfo2, then stores the user id in preferences and inserts the record into the
 * "users.db" LiteOrm database. It then finishes the hosting login activity with RESULT_OK.
 */
package com.lansavik.module.usercenter.activity;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.lansavik.module.usercenter.util.PreferenceUtils;
import com.lansavik.modules.usercenter.model.UserInfo2;

import z.hol.gq.GsonQuick;

public class WebLoginActivity$LoginInterface {
    /**
     * Serves as the context for preferences and the database, and is the activity finished after a
     * report.
     */
    final WebLoginActivity activity;

    public WebLoginActivity$LoginInterface(WebLoginActivity activity, Context context) {
        this.activity = activity;
    }

    @JavascriptInterface
    // 表示方法可以被JS调用
    public String tellUserInfo(String jValue) {   //JS会传值过来
        if (jValue != null) {
            //json格式的用户信息
            UserInfo2 info = GsonQuick.toObject(jValue, UserInfo2.class);
            if (info != null) {
                PreferenceUtils.put(activity, "USER_ID", info.userId);
                DataBase dbCache = LiteOrm.newSingleInstance(activity, "users.db");
                if (null != dbCache) {
                    // Abort makes the insert fail instead of replacing when the record conflicts
                    // with an existing row.
                    dbCache.insert(info, ConflictAlgorithm.Abort);
                }
            }
            // Any non-null string finishes the activity with RESULT_OK, even when parsing gave
            // null; a null value leaves it open. The input is returned unchanged either way.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
        return jValue;
    }
}
