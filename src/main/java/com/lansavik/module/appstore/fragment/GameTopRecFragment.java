/*
 * Top game list: each fetch sets task code 56 and asks for 21 apps per page from
 * "WPLauncher_icon_game", with clicks tracked as "game_recommend".
 */
package com.lansavik.module.appstore.fragment;

public class GameTopRecFragment extends AbsAppListFragment {



    @Override
    public String getStatKey() {
        return "game_recommend";
    }

    @Override
    protected void requestData(boolean refresh) {
        requestCode = 56;
        apiService.getService().fetchApps("WPLauncher_icon_game", 0, 1, getPageNumber(), 21, "wp_launcher", getLineTask());
    }
}
