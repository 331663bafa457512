/*
 * Builds a paged list of online themes from intent extras. Without "extral_search" there is one
 * tab per entry of "extral_urls", titled from "extral_titles"; with it there is a single search
 * tab on a fixed endpoint. The current tab supplies the bottom toolbar and gets first refusal on
 * activity results and key presses, and only that tab is refreshed on resume. Cached bitmaps keyed
 * with this class name are dropped on destroy.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.setting.view.OnlineThemeTab;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.view.ThemeOnlinePage;

import java.util.ArrayList;
import java.util.Iterator;

public class ThemeOnlineListAct extends ViewPageAct {

    private View currentView;
    private ArrayList<TabPage> viewList;

    @Override
    protected void initContent() {
        Intent intent = getIntent();
        int view = intent.getIntExtra("extral_view", 0);
        String title = intent.getStringExtra("extral_title");
        String tabs[] = intent.getStringArrayExtra("extral_titles");
        String urls[] = intent.getStringArrayExtra("extral_urls");
        boolean isSearch = intent.getBooleanExtra("extral_search", false);
        // A missing or empty "extral_title" falls back to the default theme title string.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.theme_title);
        }
        titleBar.setText(title);
        if (isSearch == false) {
            // tabs and urls are read as parallel arrays, with tab i titled tabs[i], so tabs needs
            // at least as many entries as urls.
            int count = urls.length;
            viewList = new ArrayList<TabPage>(count);
            TabPage tab;
            for (int index = 0; index < count; index ++) {
                // With "extral_view" 0, every tab is a ThemeOnlinePage that is not given its URL;
                // any other value builds one OnlineThemeTab per URL. For example, view 1 with two
                // URLs gives two OnlineThemeTab pages, one per URL.
                if (view == 0) {
                    tab = new ThemeOnlinePage(this);
                } else {
                    tab = new OnlineThemeTab(this, urls[index]);
                }
                addPage(tabs[index], tab.getView());
                viewList.add(tab);
            }
        } else {
            viewList = new ArrayList<TabPage>(1);
            // The search tab is the only one built with the extra true argument.
            TabPage tab = new OnlineThemeTab(this, "http://api.launcher.example/wp8/ThemeList.aspx", true);
            addPage(getString(R.string.theme_search), tab.getView());
            viewList.add(tab);
        }
        // Shows the first tab explicitly; in the non-search case this needs at least one URL, or
        // get(0) has nothing to return.
        onViewAdded(viewList.get(0).getView());
    }

    @Override
    protected void onViewAdded(View view) {
        currentView = view;
        for (TabPage tab : viewList) {
            if (view == tab.getView()) {
                setBottomLayouts(tab.getToolbarButtons());
                tab.onPageShown();
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean handled = false;
        for (TabPage tab : viewList) {
            if (currentView == tab.getView()) {
                // handled ends true only if the current tab consumed the result; otherwise the
                // base activity handles it.
                handled |= tab.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (!handled) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BitmapCache.evictKeysContaining("ThemeOnlineListAct");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean headerHidden = false;
        Iterator<TabPage> iterator = viewList.iterator();
        while (iterator.hasNext()) {
            TabPage tab = iterator.next();
            if (currentView == tab.getView()) {
                headerHidden |= tab.isHeaderHidden();
            }
        }
        // A hidden header on the current tab swallows the key.
        if (headerHidden) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentView != null) {
            Iterator<TabPage> iterator = viewList.iterator();
            while (iterator.hasNext()) {
                TabPage tab = iterator.next();
                // Only the visible tab is told its data changed, and the loop stops at the first
                // match.
                if (currentView == tab.getView()) {
                    tab.notifyDataChanged();
                    break;
                }
            }
        }
    }
}
