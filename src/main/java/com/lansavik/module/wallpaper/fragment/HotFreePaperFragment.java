/*
 * Requests "hot" wallpapers for the current page with 0 as the fourth argument, using the phone
 * API for type 122 and the tablet API for every other type.
 */
package com.lansavik.module.wallpaper.fragment;

public class HotFreePaperFragment extends AbsPaperListFragment {

    @Override
    protected void requestData(boolean cleanup) {
        if (apiService != null) {
            if (getPaperType() == 122) {
                apiService.getPhonePaperApi()
                        .listPapers(getCategoryId(),
                                "hot", getPageNumber(), 0, getPageSize(), getLineTask());
            } else {
                apiService.getTabletPaperApi()
                        .listPapers(getCategoryId(),
                                "hot", getPageNumber(), 0, getPageSize(), getLineTask());
            }
        }
    }

}
