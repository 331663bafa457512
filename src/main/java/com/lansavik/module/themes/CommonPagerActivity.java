/*
 * Opens a pager screen built from PageInfo entries passed through the launching intent.
 * createIntent packs the title under "title" and the PageInfo array under "PageInfo". onCreate
 * reads both back, uses a fixed fallback title when none was given, and adds one page per entry,
 * each fragment created by class name.
 */
package com.lansavik.module.themes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.lansavik.baseui.app.wp8.BaseWpPagerActivity;
import com.lansavik.module.store.PageInfo;

/**
 * Hosts the given pages (fragment class, title and arguments each) under the given title.
 */
public class CommonPagerActivity extends BaseWpPagerActivity {

    public static void start(Context context, String title, PageInfo... infos) {
        context.startActivity(createIntent(context, title, infos));
    }

    public static Intent createIntent(Context context, String title, PageInfo... infos) {
        Intent intent = new Intent(context, CommonPagerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("PageInfo", infos);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title != null ? title : "我的主题");

        // Entries that are not PageInfo are skipped; the array is read without a null check, so
        // the intent must carry it as createIntent does.
        for (Parcelable p : getIntent().getParcelableArrayExtra("PageInfo")) {
            if (p instanceof PageInfo) {
                PageInfo info = (PageInfo) p;
                // getUrl must hold a Fragment class name because Fragment.instantiate loads the
                // class by that name; the same extras become the fragment's arguments and are also
                // passed to addPage.
                addPage(info.getTitle(), Fragment.instantiate(this, info.getUrl(), info.getExtras()), info.getExtras());
            }
        }
    }
}
