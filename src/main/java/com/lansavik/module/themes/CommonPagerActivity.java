package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.lansavik.baseui.ui.wp8.BaseWpPagerActivity;

public class CommonPagerActivity extends BaseWpPagerActivity {

    public static void start(Context context, PageInfo... infos) {
        Intent intent = new Intent(context, CommonPagerActivity.class);
        intent.putExtra("PageInfo", infos);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, PageInfo... infos) {
        Intent intent = new Intent(context, CommonPagerActivity.class);
        intent.putExtra("PageInfo", infos);
        return intent;
    }

    @Override
    protected void initViews() {
        super.initViews();
        setTitle("我的主题");

        for (Parcelable p : getIntent().getParcelableArrayExtra("PageInfo")) {
            if (p instanceof PageInfo) {
                PageInfo info = (PageInfo) p;
                addPage(info.title, Fragment.instantiate(this, info.fragmentClassName, info.arguments), info.arguments);
            }
        }
    }
}
