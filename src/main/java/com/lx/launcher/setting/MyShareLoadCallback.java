/*
 * Runs when the user profile request answers: the ThemeUser's UserInfo supplies five counts, each
 * written as decimal text into a MyShareAct view; MyShareClickListener later reads three of them
 * back for its "counts" extra.
 */
package com.lx.launcher.setting;

import com.app.common.request.BaseXmlResponse;
import com.lx.launcher.http.AdLoadCallback;
import com.lx.launcher.net.ThemeUser;
import com.lx.launcher.setting.model.UserInfo;

/**
 * Puts the loaded share counters into MyShareAct. Nothing loaded leaves the shown counters.
 */
class MyShareLoadCallback implements AdLoadCallback {

    final MyShareAct act;

    MyShareLoadCallback(MyShareAct act) {
        this.act = act;
    }

    @Override
    public void onResponse(BaseXmlResponse response) {
        // Any other response type, or an activity already finishing, is dropped so a closing
        // screen's views are not touched.
        if (!(response instanceof ThemeUser) || act.isFinishing()) {
            return;
        }
        UserInfo user = ((ThemeUser) response).getUser();
        if (user == null) {
            return;
        }
        act.downloadTimesView.setText(String.valueOf(user.getDownCount()));
        act.useTimesView.setText(String.valueOf(user.getUseCount()));
        act.passView.setText(String.valueOf(user.getPass()));
        act.checkView.setText(String.valueOf(user.getAudit()));
        act.notPassView.setText(String.valueOf(user.getNotPass()));
    }
}
