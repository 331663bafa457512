/*
 * Hosts the settings screen as a pager: onCreate sets the title and adds four fragment pages, main
 * settings, threaded feedback, FAQ and about, each under a label with null as the third argument.
 */
package com.lansavik.module.setting.activity;

import android.os.Bundle;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;

public class SettingActivity extends BaseWpPagerActivity {

    public SettingActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("更多功能");
        this.addPage("常用", new MainFragment(), null);
        this.addPage("用户反馈", new FeedbackExFragment(), null);
        this.addPage("常见问题", new FaqFragment(), null);
        this.addPage("关于我们", new AboutUsFragment(), null);
    }
}
