/*
 * Fragment base for the custom option menu that must sit on a BaseMenuActivity; it keeps that host
 * from attach to detach and uses it to ask for menu redraws. Visibility changes made while the
 * fragment is not added or is hidden are stored in menuRefreshPending and replayed once the
 * activity has been created. The final LogHelper callbacks pass prepare, open and click events on
 * to overridable hooks that return false by default, so subclasses override prepareMenu,
 * onWpMenuItemSelected and onWpMenuActionSelected instead.
 */
package com.lansavik.baseui.app;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.lansavik.common.log.Logger;
import com.lansavik.baseui.app.async.http.BaseLineResultFragment;
import com.lansavik.baseui.view.menu.LogHelper;
import com.lansavik.baseui.view.menu.WpMenu;
import com.lansavik.baseui.view.menu.WpMenuInflater;
import com.lansavik.baseui.view.menu.WpMenuItem;
import com.lansavik.general.base.http.line.HttpResponse2;

/**
 * 提供定制的选项菜单扩充，对应的宿主Activity是{@link BaseMenuActivity}。
 */
public abstract class BaseMenuFragment extends BaseLineResultFragment
        implements LogHelper.MenuPrepareListener, LogHelper.MenuItemClickListener,
        LogHelper.MenuItemSelectListener {

    /**
     * Changed only through setMenuEnabled.
     */
    private boolean menuEnabled = false;
    private boolean menuVisible = true;
    /**
     * Set when a visibility change could not be posted to the host; afterActivityCreated consumes
     * and clears it.
     */
    private boolean menuRefreshPending = false;

    private BaseMenuActivity hostActivity;

    @Override
    public void onAttach(Activity activity) {
        // The host reference is kept only for a BaseMenuActivity; for any other activity only an
        // error is logged.
        if (BaseMenuActivity.class.isInstance(activity)) {
            hostActivity = (BaseMenuActivity) activity;
            super.onAttach(activity);
        } else {
            Logger.getDefault().error("BaseWPFragment 要挂载在 BaseMenuActivity上");
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        // A pending refresh forces a new post even when the value is unchanged, so a second call
        // with the same value can still reach the host once the fragment is shown.
        if (this.menuVisible != menuVisible || menuRefreshPending) {
            this.menuVisible = menuVisible;
            if (isAdded() && !isHidden()) {
                hostActivity.postMenuUpdate();
            } else {
                menuRefreshPending = true;
            }
        }
    }

    @Override
    public void afterActivityCreated(@Nullable Bundle savedInstanceState) {
        super.afterActivityCreated(savedInstanceState);
        // The deferred update is posted only if the menu ended up visible, and the flag is cleared
        // either way, so it fires at most once per activity creation.
        if (menuRefreshPending && menuVisible) {
            hostActivity.postMenuUpdate();
        }
        menuRefreshPending = false;
    }

    @Override
    public void onLineResult(int type, int id, HttpResponse2 result) {
    }

    public final boolean isMenuEnabled() {
        return menuEnabled;
    }

    /**
     * 获取菜单可见状态。
     */
    public final boolean isWpMenuVisible() {
        return menuVisible;
    }

    @Override
    public final boolean onPrepareWpMenu(WpMenu menu) {
        // The host is null before attach and after onDetach, and then the menu is left untouched;
        // false is returned in both cases.
        if (getHostActivity() != null) {
            prepareMenu(menu, getHostActivity().getWpMenuInflater());
        }
        return false;
    }

    /**
     * 在宿主{@link #getHostActivity()}需要打开指定的面板时调用，来设置指定面板的内容。
     *
     * @param wpmenu     需要初始化的面板内容。
     * @param wpMenuInflater Activity基本面板填充器。
     */
    public void prepareMenu(WpMenu wpmenu, WpMenuInflater wpMenuInflater) {
    }

    protected BaseMenuActivity getHostActivity() {
        return hostActivity;
    }

    @Override
    public final boolean onWpMenuOpened(WpMenu wpmenu) {
        // Opening the base panel is routed to onWpMenuItemSelected, whose override decides whether
        // event passing stops.
        return onWpMenuItemSelected(wpmenu);
    }

    /**
     * 当菜单的基本面板被打开时调用，实现它来扩充额外的菜单项。
     *
     * @param wpmenu 目标面板实现。
     * @return 若未处理或收到的面板实现类型不期望，返回{@code false}，
     * 处理完毕返回{@code true}以停止事件传递。
     */
    public boolean onWpMenuItemSelected(WpMenu wpmenu) {
        return false;
    }

    @Override
    public final boolean onWpMenuItemClick(WpMenuItem wpmenuitem) {
        return onWpMenuActionSelected(wpmenuitem);
    }

    /**
     * 当菜单项被选中时调用，实现它来对菜单点击事件做出响应。
     *
     * @param wpmenuitem 扩充过的菜单项。
     * @return 若未处理或收到菜单项{@code id}未匹配，返回{@code false}，处理完毕返回{@code true}以停止事件传递。
     * @see #onWpMenuItemSelected(WpMenu)
     */
    public boolean onWpMenuActionSelected(WpMenuItem wpmenuitem) {
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on getHostActivity returns null, so the callbacks above must check it.
        hostActivity = null;
    }

    /**
     * 设置菜单在当前Fragment上是否可用。
     *
     * @param enable 是否可用。
     */
    protected final void setMenuEnabled(boolean enable) {
        // Repeated calls with the same value do nothing, and a change made while hidden or not
        // added is stored without any later refresh request.
        if (menuEnabled != enable) {
            menuEnabled = enable;
            if (isAdded() && !isHidden() && menuVisible) {
                hostActivity.refreshMenu();
            }
        }
    }
}
