package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens the online theme list in search mode, as the theme home page's search button does.
 */
class MyShareSearchClickListener implements View.OnClickListener {

    final MyShareAct act;

    MyShareSearchClickListener(MyShareAct act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(act, ThemeOnlineListAct.class);
        intent.putExtra("extral_search", true);
        act.startActivity(intent);
    }
}
