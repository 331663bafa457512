package com.lx.launcher.setting;

import android.content.Intent;
import android.view.View;

/**
 * Opens MyShareThemeAct on the passed, in-audit or not-passed tab for the clicked counter or
 * title, with the three shown counters as "counts".
 */
class MyShareClickListener implements View.OnClickListener {

    final MyShareAct act;

    MyShareClickListener(MyShareAct act) {
        this.act = act;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int page = 0;
        if (id == com.lx.launcher.R.id.tv_check || id == com.lx.launcher.R.id.tv_check_title) {
            page = 1;
        } else if (id == com.lx.launcher.R.id.tv_notpass
                || id == com.lx.launcher.R.id.tv_notpass_title) {
            page = 2;
        }
        Intent intent = new Intent(act, MyShareThemeAct.class);
        intent.putExtra("which_page", page);
        intent.putExtra("counts", act.passView.getText() + "," + act.checkView.getText() + ","
                + act.notPassView.getText());
        act.startActivity(intent);
    }
}
