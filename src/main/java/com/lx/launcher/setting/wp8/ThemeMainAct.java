/*
 * Theme browser with three swipeable pages: local, recommended and more themes. The page in front
 * supplies the bottom buttons and gets back keys, activity results and resume calls. The intent
 * extra "page" picks the starting page (0 by default). Pause reaches only the local page, and
 * destroy clears two bitmap caches.
 */
package com.lx.launcher.setting.wp8;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.setting.view.SettingView;
import com.lx.launcher.setting.wp8.view.ThemeLocalView;
import com.lx.launcher.setting.wp8.view.ThemeRecomView;
import com.lx.launcher.setting.wp8.view.ThemeTypeView;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.util.BitmapManager;

import java.util.ArrayList;

public class ThemeMainAct extends ViewPageAct {
    private ArrayList<SettingView> mViewLists;
    private View mFontView;

    @Override
    protected void initData() {
        mTitleBar.setText(R.string.theme_title);
        mViewLists = new ArrayList<SettingView>(3);
        mViewLists.add(new ThemeLocalView(this));
        mViewLists.add(new ThemeRecomView(this));
        mViewLists.add(new ThemeTypeView(this));

        addPage(getString(R.string.theme_local), mViewLists.get(0).getView());
        addPage(getString(R.string.theme_recommand), mViewLists.get(1).getView());
        addPage(getString(R.string.theme_more), mViewLists.get(2).getView());
        int page = getIntent().getIntExtra("page", 0);
        this.whichPage = page;
        this.onViewToFont(viewlist.get(page));
    }

    @Override
    protected void onViewToFont(View view) {
        // Unlike ThemeDetailAct this does not skip the page already in front, so the bottom
        // buttons are rebuilt and onViewMovingFront runs on every call.
        mFontView = view;
        for (SettingView sv : mViewLists) {
            if (view == sv.getView()) {
                addBottomBtn(sv.getBottomBtns());
                sv.onViewMovingFront();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        for (SettingView sv : mViewLists) {
            if (mFontView == sv.getView()) {
                result = sv.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (!result)
            super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFontView == null) {
            return;
        }
        for (SettingView sv : mViewLists) {
            if (mFontView == sv.getView()) {
                sv.onResume();
                break;
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        for (SettingView sv : mViewLists) {
            if (mFontView == sv.getView()) {
                // Only the back key reaches the front page; any other key, or a back key the page
                // does not take, goes to default handling.
                result |= keyCode == KeyEvent.KEYCODE_BACK && sv.onBack();
                break;
            }
        }
        return result || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (SettingView sv : mViewLists) {
            // Only the local page is paused.
            if (sv instanceof ThemeLocalView) {
                ((ThemeLocalView) sv).onPause();
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both bitmap caches are cleared when the browser closes.
        BitmapCache.clearCache();
        BitmapManager.getInstance().clearCache();
    }

}
