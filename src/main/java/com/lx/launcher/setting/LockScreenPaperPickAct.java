/*
 * Hosts four wallpaper tabs, a local page, two online pages and a category list, each a TabPage
 * whose view is added as one page. The page reported through onViewAdded becomes currentView, and
 * that tab alone receives toolbar buttons, activity results, the key check and the refresh on
 * resume. The papertype extra is passed to every tab.
 */
package com.lx.launcher.setting;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.lx.launcher.R;
import com.lx.launcher.async.BitmapCache;
import com.lx.launcher.setting.view.LockPaperLocalPage;
import com.lx.launcher.setting.view.OnlinePaperPage;
import com.lx.launcher.setting.view.TabPage;
import com.lx.launcher.setting.wp8.view.LockScreenPaperTypeListView;

import java.util.ArrayList;

public class LockScreenPaperPickAct extends ViewPageAct {

    private ArrayList<TabPage> tabs;
    private int paperType;
    private View currentView;

    @Override
    protected void initContent() {
        paperType = getIntent().getIntExtra("papertype", 0);
        int titleID = paperType == 1 ? R.string.desk_wallpaper
                : R.string.lockscreen_wallpaper;
        titleBar.setText(titleID);

        // List order must match the addPage order below, because pageViews.get(0) is matched
        // against these tabs by view identity.
        tabs = new ArrayList<TabPage>(4);
        tabs.add(new LockPaperLocalPage(this, paperType));
        // The two online pages differ only in the second argument; they are titled new and hot, in
        // that order, below.
        tabs.add(new OnlinePaperPage(this, 0, paperType));
        tabs.add(new OnlinePaperPage(this, 1, paperType));
        tabs.add(new LockScreenPaperTypeListView(this, paperType));

        addPage(getString(R.string.local_bg), tabs.get(0).getView());
        addPage(getString(R.string.new_text), tabs.get(1).getView());
        addPage(getString(R.string.hot_text), tabs.get(2).getView());
        addPage(getString(R.string.type_text), tabs.get(3).getView());

        // The first page is announced by hand so the local tab's toolbar buttons and onPageShown
        // apply before any page switch.
        onViewAdded(pageViews.get(0));
    }

    @Override
    protected void onViewAdded(View view) {
        currentView = view;
        for (TabPage page : tabs) {
            // Tabs are matched by view identity; the first match sets the bottom buttons and stops
            // the loop.
            if (view == page.getView()) {
                setBottomLayouts(page.getToolbarButtons());
                page.onPageShown();
                break;
            }
        }
    }

    /**
     * Only the tab showing currentView gets the result. If it returns false, or no tab matches,
     * the base class handles it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        for (TabPage page : tabs) {
            if (currentView == page.getView()) {
                result = page.onActivityResult(requestCode, resultCode, data);
            }
        }
        if (!result) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the whole bitmap cache, while onStop only drops keys containing this class name.
        BitmapCache.clearCache();
    }

    /**
     * Whenever the visible tab reports its header hidden, the key is consumed here for any key
     * code, and the base class never sees it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        for (TabPage page : tabs) {
            if (currentView == page.getView()) {
                result = page.isHeaderHidden();
                break;
            }
        }
        if (result)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (currentView != null) {
            for (TabPage page : tabs) {
                if (currentView == page.getView()) {
                    page.notifyDataChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        BitmapCache.evictKeysContaining("LockScreenPaperPickAct");
    }

}
