/*
 * Game recommendation list: each fetch sets task code 56 and asks for 21 apps per page from
 * "WPLauncher_store_gametop", with clicks tracked as "game_recommend".
 */
package com.lansavik.module.appstore.fragment;

public class GameRecFragment extends AbsAppListFragment {


    @Override
    protected void requestData(boolean refresh) {
        requestCode = 56;
        apiService.getService().fetchApps("WPLauncher_store_gametop", 0, 1, getPageNumber(), 21, "wp_launcher", getLineTask());
    }

    @Override
    public String getStatKey() {
        return "game_recommend";
    }
}
